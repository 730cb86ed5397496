/*
 * Holds one process-wide registry of Google Analytics trackers keyed by TrackerTarget. initialize
 * must run exactly once before getInstance: a second initialize throws, and getInstance throws if
 * initialize has not run. getTracker builds a tracker from the app_tracker XML configuration the
 * first time a target is asked for, then caches it in the map, so later calls for that target
 * return the same object.
 */
package com.calnera.kunalsingh.customersupport.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calnera.kunalsingh.customersupport.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {
    public enum TrackerTarget {
        APP
    }

    private static AnalyticsTrackers instance;
    private final Context appContext;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public synchronized Tracker getTracker(TrackerTarget target) {
        // Lookup, creation and caching all run under the instance lock, so two threads asking at
        // the same moment share one tracker.
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    Tracker tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }
}
