// Stand-in for the analytics library, which is not served whole here: it hands out trackers and
// sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker's settings resource is not read: the stand-in has none to apply. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Hits are kept by the tracker only, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
