package com.prirelia.clicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Handler of the user preferences for Clicker.
 * <p>
 * Note: Do not change the value of the keys, since new values would correspond to non existing
 * keys.
 * 
 */
public class ClickerPreferences {

    /**
     * These keys are the stored preference names, so renaming them loses saved user settings.
     */
    private static final String AudioOnKey = "pref_audio_on";
    private static final String VibrateOnKey = "pref_vibrate_on";
    private static final String KeepScreenOnKey = "pref_keep_screen_on";
    private static final String RememberClickerValueKey = "pref_remember_clicker_value";
    private static final String LastClickerValueKey = "pref_last_clicker_value";
    private static final String LastActiveClickerIdKey = "pref_last_active_clicker_id";
    private SharedPreferences sharedPreferences;

    public ClickerPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get preference for audio (On/Off - Default: On)
     * 
     * @return Preferred value for audio
     */
    public boolean isAudioOn() {
        return this.sharedPreferences.getBoolean(AudioOnKey, true);
    }

    /**
     * Get preference for vibrate (On/Off - Default: On)
     * 
     * @return Preferred value for vibrate
     */
    public boolean isVibrateOn() {
        return this.sharedPreferences.getBoolean(VibrateOnKey, true);
    }

    /**
     * Get preferred value for Keep screen on (On/Off - Default: On)
     * 
     * @return Preferred value for Keep screen on
     */
    public boolean keepScreenOn() {
        return this.sharedPreferences.getBoolean(KeepScreenOnKey, true);
    }

    /**
     * Should the former Clicker value be remembered? (On/Off - Default: On)
     * 
     * @return On/Off
     */
    public boolean rememberClickerValue() {
        return this.sharedPreferences.getBoolean(RememberClickerValueKey, true);
    }

    /**
     * Get ID of the Clicker which was last active/on focus.
     * 
     * @return ID of the last active Clicker.
     */
    public int getLastActiveClickerId() {
        // When nothing has been saved this falls back to 1, which is the first ID that SQLite
        // AUTOINCREMENT assigns.
        return this.sharedPreferences.getInt(LastActiveClickerIdKey, 1);
    }

    /**
     * Save the focused Clicker ID.
     * 
     * @param clickerId
     *            The ID of the focused Clicker.
     * @see SharedPreferences.Editor#commit()
     */
    public void setLastActiveClickerId(int clickerId) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(LastActiveClickerIdKey, clickerId);
        // commit writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    /**
     * Check if there exists an internal preference for saving the last Clicker value between
     * sessions.
     * 
     * @return True if the preference exists (e.g. the value has been saved), false otherwise.
     */
    public boolean doesLastClickerValuePreferenceExist() {
        return this.sharedPreferences.contains(LastClickerValueKey);
    }

    /**
     * Get the value of the internal preference for saving the last Clicker value between sessions.
     * If a value has been saved, it will be removed immediately.
     * 
     * @return The last Clicker value, or 0 if none was saved.
     * @see SharedPreferences.Editor#commit()
     */
    public int getAndRemoveLastClickerValue() {
        // If the key is missing this returns 0, so callers cannot tell a saved 0 from no value;
        // doesLastClickerValuePreferenceExist makes that distinction.
        int lastClickerValue = this.sharedPreferences.getInt(LastClickerValueKey, 0);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // The key is removed even when it was absent, so the saved value is read at most once.
        editor.remove(LastClickerValueKey);
        editor.commit();
        return lastClickerValue;
    }

}
