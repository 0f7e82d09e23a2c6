package com.prirelia.clicker;

import android.app.Activity;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

/**
 * Activity analytics event sender (EasyTracker). Analytics data is sent through Google Analytics.
 * 
 */
public class ActivityAnalyticsSender {

    /**
     * These strings become the category, action and label fields of Google Analytics events, so
     * renaming them splits reports into old and new names.
     */
    private static final String CATEGORY_MAIN_ACTIVITY = "Main Clicker";
    private static final String ACTION_CLICK = "Click";
    private static final String LABEL_CLICK_UP = "Up";
    private static final String LABEL_CLICK_DOWN = "Down";
    private static final String LABEL_RESET = "Reset";
    private static final String LABEL_SET_CLICKER_VALUE = "Set Clicker value";
    private static final String LABEL_SHARE_CLICKER_VALUE = "Share Clicker value";

    /**
     * Preference events carry the preference key itself as the label, so the label set is
     * open-ended rather than fixed here.
     */
    private static final String CATEGORY_PREFERENCES = "Preferences";
    private static final String ACTION_PREFERENCES_CHANGED = "Changed";
    private static final String ACTION_PREFERENCES_REMOVED = "Removed";

    private final EasyTracker easyTracker;
    private final Activity activity;

    /**
     * EasyTracker.getInstance takes a Context; the activity is kept separately because
     * activityStart and activityStop need the Activity itself.
     */
    public ActivityAnalyticsSender(Activity activity) {
        this.activity = activity;
        this.easyTracker = EasyTracker.getInstance(activity);
    }

    /**
     * Notifies EasyTracker about the activity start.
     * 
     * @see EasyTracker#activityStart(Activity)
     */
    public void sendActivityStart() {
        // Meant to be paired with sendActivityStop from the activity's own start and stop
        // callbacks so session tracking sees matching calls.
        easyTracker.activityStart(activity);
    }

    /**
     * Notifies EasyTracker about the activity stop.
     * 
     * @see EasyTracker#activityStop(Activity)
     */
    public void sendActivityStop() {
        easyTracker.activityStop(activity);
    }

    /**
     * Send click up event from MainActivity.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_MAIN_ACTIVITY
     * @see ActivityAnalyticsSender#ACTION_CLICK
     * @see ActivityAnalyticsSender#LABEL_CLICK_UP
     */
    public void sendClickUpFromMainActivity() {
        Log.d("Clicker", "AnalyticsSender: Sending click up event");
        Map<String, String> event = this.buildEvent(CATEGORY_MAIN_ACTIVITY, ACTION_CLICK, LABEL_CLICK_UP);
        easyTracker.send(event);
    }

    /**
     * Send click down event from MainActivity.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_MAIN_ACTIVITY
     * @see ActivityAnalyticsSender#ACTION_CLICK
     * @see ActivityAnalyticsSender#LABEL_CLICK_DOWN
     */
    public void sendClickDownFromMainActivity() {
        Log.d("Clicker", "AnalyticsSender: Sending click down event");
        Map<String, String> event = this.buildEvent(CATEGORY_MAIN_ACTIVITY, ACTION_CLICK, LABEL_CLICK_DOWN);
        easyTracker.send(event);
    }

    /**
     * Send click reset event from MainActivity.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_MAIN_ACTIVITY
     * @see ActivityAnalyticsSender#ACTION_CLICK
     * @see ActivityAnalyticsSender#LABEL_RESET
     */
    public void sendClickResetFromMainActivity() {
        Log.d("Clicker", "AnalyticsSender: Sending click reset event");
        Map<String, String> event = this.buildEvent(CATEGORY_MAIN_ACTIVITY, ACTION_CLICK, LABEL_RESET);
        easyTracker.send(event);
    }

    /**
     * Send set clicker value event from MainActivity.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_MAIN_ACTIVITY
     * @see ActivityAnalyticsSender#ACTION_CLICK
     * @see ActivityAnalyticsSender#LABEL_SET_CLICKER_VALUE
     */
    public void sendSetClickerValueFromMainActivity() {
        Log.d("Clicker", "AnalyticsSender: Sending set clicker value event");
        Map<String, String> event = this.buildEvent(CATEGORY_MAIN_ACTIVITY, ACTION_CLICK, LABEL_SET_CLICKER_VALUE);
        easyTracker.send(event);
    }

    /**
     * Send share clicker value event from MainActivity.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_MAIN_ACTIVITY
     * @see ActivityAnalyticsSender#ACTION_CLICK
     * @see ActivityAnalyticsSender#LABEL_SHARE_CLICKER_VALUE
     */
    public void sendShareClickerValueFromMainActivity() {
        Log.d("Clicker", "AnalyticsSender: Sending share clicker value event");
        Map<String, String> event = this.buildEvent(CATEGORY_MAIN_ACTIVITY, ACTION_CLICK, LABEL_SHARE_CLICKER_VALUE);
        easyTracker.send(event);
    }

    /**
     * Send event that a preference was changed, e.g. vibrate enabled/disabled.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_PREFERENCES
     * @see ActivityAnalyticsSender#ACTION_PREFERENCES_CHANGED
     * 
     * @param preferenceKey
     *            The key of the changed preference.
     */
    public void sendPreferencesChanged(String preferenceKey) {
        // The key is logged and sent as is; a null key is formatted as "null" in the log and
        // passed through to the event label.
        Log.d(
                "Clicker",
                String.format("AnalyticsSender: Sending preferences changed event [Key: %s]", preferenceKey));
        Map<String, String> event = this.buildEvent(CATEGORY_PREFERENCES, ACTION_PREFERENCES_CHANGED, preferenceKey);
        easyTracker.send(event);
    }

    /**
     * Send event that a boolean preference was changed.
     * 
     * @param preferenceKey
     *            The key of the changed preference.
     * @param newValue
     *            The new preference value.
     */
    public void sendPreferencesChanged(String preferenceKey, boolean newValue) {
        Log.d(
                "Clicker",
                String.format(
                        "AnalyticsSender: Sending preferences changed event [Key: %s, Value: %s]",
                        preferenceKey,
                        newValue));
        // The boolean is sent as the numeric event value, 1 for true and 0 for false, because
        // event values are longs rather than strings.
        Map<String, String> event =
                this.buildEvent(
                        CATEGORY_PREFERENCES,
                        ACTION_PREFERENCES_CHANGED,
                        preferenceKey,
                        newValue ? 1L : 0L);
        easyTracker.send(event);
    }

    /**
     * Send event that a preference was removed, e.g. last clicker value.
     * 
     * @see ActivityAnalyticsSender#CATEGORY_PREFERENCES
     * @see ActivityAnalyticsSender#ACTION_PREFERENCES_REMOVED
     * 
     * @param preferenceKey
     *            The key of the removed preference.
     */
    public void sendPreferencesRemoved(String preferenceKey) {
        Log.d(
                "Clicker",
                String.format("AnalyticsSender: Sending preference removed event [Key: %s]", preferenceKey));
        Map<String, String> event = this.buildEvent(CATEGORY_PREFERENCES, ACTION_PREFERENCES_REMOVED, preferenceKey);
        easyTracker.send(event);
    }

    /**
     * Passing a null value omits the numeric value from the event, which differs from sending 0.
     */
    private Map<String, String> buildEvent(String category, String action, String label) {
        return this.buildEvent(category, action, label, null);
    }

    private Map<String, String> buildEvent(String category, String action, String label, Long value) {
        MapBuilder eventBuilder = MapBuilder.createEvent(category, action, label, value);
        return eventBuilder.build();
    }
}
