// Stand-in for the analytics library's tracker: it keeps its fields and those of the last hit sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public String get(String key) {
        return fields.get(key);
    }

    /** Nothing leaves the device: the fields of the last hit sent are kept with the tracker's. */
    public void send(Map<String, String> hit) {
        fields.putAll(hit);
    }
}
