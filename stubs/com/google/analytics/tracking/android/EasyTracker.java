/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves. It sends nothing
 * anywhere: it keeps each hit that it is given, so that a test can read what the app reported.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    /** The hits kept so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return hits;
    }

    public void activityStart(Activity activity) {
        send(activityHit("start", activity));
    }

    public void activityStop(Activity activity) {
        send(activityHit("stop", activity));
    }

    /**
     * Only stores the hit; the real tracker dispatches it to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        hits.add(hit);
    }

    private static Map<String, String> activityHit(String lifecycle, Activity activity) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(lifecycle, activity.getClass().getName());
        return hit;
    }
}
