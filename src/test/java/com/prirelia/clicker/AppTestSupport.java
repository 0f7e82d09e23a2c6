/*
 * Collects the helpers that the app's Robolectric tests share: starting the main screen, the
 * default preferences, the analytics hits, touches, the shown count, the vibrator's shadow and
 * draining the main looper. The hit list belongs to the tracker's single instance and grows with
 * every send, so test classes clear it before each test.
 */
package com.prirelia.clicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app's tests share: its start, its preferences, the analytics hits, touches, the count
 * shown and the vibrator.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the main screen as the launcher does. */
    static SingleClickerActivity launch() {
        // setup() runs create, start, post-create, resume and visible in that order, so the
        // returned activity is already resumed.
        return Robolectric.buildActivity(SingleClickerActivity.class).setup().get();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * This is the tracker's own list, not a copy, so clearing it empties what later calls and
     * later sends see.
     */
    static List<Map<String, String>> hits() {
        return EasyTracker.getInstance(RuntimeEnvironment.getApplication()).getHits();
    }

    /**
     * Builds the same map that MapBuilder.createEvent builds, so it compares equal to a sent hit.
     * A null label or value leaves its key out: event("Widget", "Create", null, null) has two
     * entries.
     */
    static Map<String, String> event(String category, String action, String label, String value) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("category", category);
        event.put("action", action);
        if (label != null) {
            event.put("label", label);
        }
        if (value != null) {
            event.put("value", value);
        }
        return event;
    }

    static void touch(View view, int action) {
        // The event has down time 0, event time 0, position (0, 0) and no meta state, so only the
        // action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static String countShown(SingleClickerActivity activity) {
        return ((TextView) activity.findViewById(R.id.numberOfClicksText)).getText().toString();
    }

    static ShadowVibrator vibrator(Context context) {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    static void idle() {
        // Runs every task queued on the main looper, so work that a click or broadcast posted is
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
