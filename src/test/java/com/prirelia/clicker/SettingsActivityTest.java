/*
 * Tests the settings screen: opening it from the main screen's menu, the three preferences it
 * lists, the analytics hits it sends when preferences change or are removed, and that turning
 * vibration off takes effect once the main screen resumes. The screen is built from the intent the
 * main screen starts. Preferences are clicked through the screen's list, so the normal click path
 * flips and stores each value.
 */
package com.prirelia.clicker;

import static com.prirelia.clicker.AppTestSupport.event;
import static com.prirelia.clicker.AppTestSupport.hits;
import static com.prirelia.clicker.AppTestSupport.launch;
import static com.prirelia.clicker.AppTestSupport.preferences;
import static com.prirelia.clicker.AppTestSupport.vibrator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    @Before
    public void clearHits() {
        hits().clear();
    }

    /** Opens the settings screen the way the main screen's "Settings" menu item does. */
    private static ActivityController<SettingsActivity> openFrom(SingleClickerActivity main) {
        // Menu item id 2 is Settings. The shadow records the started intent instead of launching
        // it, and the next line reads it back.
        shadowOf(main).clickMenuItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the settings activity the same intent a real
        // start would.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @SuppressWarnings("deprecation")
    private static void clickPreference(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // The adapter's items are the Preference objects themselves, so an identity check
            // finds the row holding the key.
            if (adapter.getItem(position) == settings.findPreference(key)) {
                // The click goes through the list's item-click path, which the preference screen
                // uses to hand the click to that preference, so the value flips and is saved as a
                // tap would do it.
                list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
                return;
            }
        }
        // Fails the test when no row holds the preference.
        throw new AssertionError("no preference " + key);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void menuOpensSettingsWithThePreferences() {
        SettingsActivity settings = openFrom(launch()).get();
        assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
        assertNotNull(settings.findPreference("pref_audio_on"));
        assertNotNull(settings.findPreference("pref_vibrate_on"));
        assertNotNull(settings.findPreference("pref_keep_screen_on"));
    }

    @Test
    public void clickingPreferenceFlipsAndReportsIt() {
        SettingsActivity settings = openFrom(launch()).get();
        clickPreference(settings, "pref_audio_on");
        // One click stores false and sends the value as "0"; the second click sends "1".
        assertFalse(preferences().getBoolean("pref_audio_on", true));
        assertTrue(hits().contains(event("Preferences", "Changed", "pref_audio_on", "0")));
        clickPreference(settings, "pref_audio_on");
        assertTrue(hits().contains(event("Preferences", "Changed", "pref_audio_on", "1")));
    }

    @Test
    public void reportsOtherTypesAndRemovalsOnlyWhileResumed() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Clears the start hit sent during setup, so the exact-list check below sees only the
        // preference edits.
        hits().clear();
        // A string key gets a Changed hit with no value, and a removed key gets a Removed hit.
        // Both edits happen while the screen is resumed.
        preferences().edit().putString("other", "text").commit();
        preferences().edit().remove("pref_audio_on").commit();
        // After the pause, the vibrate edit sends no hit, so the list holds exactly two entries,
        // and equality also fixes their order.
        controller.pause();
        preferences().edit().putBoolean("pref_vibrate_on", false).commit();
        assertEquals(Arrays.asList(
                event("Preferences", "Changed", "other", null),
                event("Preferences", "Removed", "pref_audio_on", null)), hits());
    }

    @Test
    public void vibrateUncheckedStopsVibrationOnMainScreen() {
        ActivityController<SingleClickerActivity> main = Robolectric.buildActivity(SingleClickerActivity.class).setup();
        // The main screen is paused while settings change, then resumed after settings is paused
        // and stopped, so it has to reread the vibrate setting on resume.
        main.pause();
        ActivityController<SettingsActivity> settings = openFrom(main.get());
        clickPreference(settings.get(), "pref_vibrate_on");
        settings.pause().stop();
        main.resume();
        main.get().clickUp();
        // With vibration on, clickUp vibrates for 50 ms, as the main-screen tests show; here the
        // vibrator stays idle.
        assertFalse(vibrator(main.get()).isVibrating());
    }
}
