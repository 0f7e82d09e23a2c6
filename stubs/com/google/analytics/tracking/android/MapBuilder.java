/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry here serves: it builds an event
 * hit as a map of its category, action, label and value, leaving out those that are null.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // Plain key names with no hit type, unlike the real "&ec"-style parameters.
        builder.put("category", category);
        builder.put("action", action);
        builder.put("label", label);
        builder.put("value", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }

    private void put(String key, String value) {
        if (value != null) {
            hit.put(key, value);
        }
    }
}
