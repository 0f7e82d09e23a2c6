/*
 * Tests the main counting screen under Robolectric. It covers touches on the up and down buttons,
 * the volume-up key, sound and vibration and their settings, keep-screen-on, and the count
 * surviving destruction. It also covers taking over an older saved value, sharing, the reset and
 * set-number dialogs, and the analytics hits these send. Tests use launch, or an
 * ActivityController when they need later lifecycle steps, and read the tracker's hit list, which
 * is cleared before each test.
 */
package com.prirelia.clicker;

import static com.prirelia.clicker.AppTestSupport.countShown;
import static com.prirelia.clicker.AppTestSupport.event;
import static com.prirelia.clicker.AppTestSupport.hits;
import static com.prirelia.clicker.AppTestSupport.idle;
import static com.prirelia.clicker.AppTestSupport.launch;
import static com.prirelia.clicker.AppTestSupport.preferences;
import static com.prirelia.clicker.AppTestSupport.touch;
import static com.prirelia.clicker.AppTestSupport.vibrator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleClickerActivityTest {

    @Before
    public void clearHits() {
        hits().clear();
    }

    private static ShadowSoundPool soundPool() {
        // The sound manager's single instance keeps its SoundPool in a private field named
        // soundPool; reading it by reflection gives the shadow that records loads and plays.
        SoundPool soundPool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        return shadowOf(soundPool);
    }

    @Test
    public void startsAtZeroAndCountsUp() {
        SingleClickerActivity activity = launch();
        assertEquals("0 0 0 0", countShown(activity));
        // The up button counts as soon as it is pressed.
        touch(activity.findViewById(R.id.TallyCounterView_clickUpButton), MotionEvent.ACTION_DOWN);
        assertEquals("0 0 0 1", countShown(activity));
    }

    @Test
    public void countsDownOnReleaseAndWrapsFromZero() {
        SingleClickerActivity activity = launch();
        View down = activity.findViewById(R.id.TallyCounterView_clickDownButton);
        // The down button does not count on press, only on release, and from 0 it wraps to 9999.
        touch(down, MotionEvent.ACTION_DOWN);
        assertEquals("0 0 0 0", countShown(activity));
        touch(down, MotionEvent.ACTION_UP);
        assertEquals("9 9 9 9", countShown(activity));
    }

    @Test
    public void volumeUpCountsOncePerPress() {
        SingleClickerActivity activity = launch();
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        activity.dispatchKeyEvent(press);
        // A second down of the same key without an up in between does not count, so the count is
        // 1; after the up, the next down counts again and gives 2.
        activity.dispatchKeyEvent(press);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("0 0 0 1", countShown(activity));
        activity.dispatchKeyEvent(press);
        assertEquals("0 0 0 2", countShown(activity));
        // Volume down does not count down: the count stays at 2.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("0 0 0 2", countShown(activity));
    }

    @Test
    public void clicksPlayLoadedSoundsAndVibrate() {
        SingleClickerActivity activity = launch();
        ShadowSoundPool sounds = soundPool();
        // Clears plays from earlier, so the checks below see only this test's clicks.
        sounds.clearPlayed();
        ShadowVibrator vibrator = vibrator(activity);

        activity.clickUp();
        // Before its sound is reported loaded, a click plays nothing but still vibrates for 50 ms.
        assertFalse(sounds.wasResourcePlayed(R.raw.click_up));
        assertEquals(50, vibrator.getMilliseconds());

        // Calls the pool's load listener as finished loading would; after that, each click plays
        // only its own sound.
        sounds.notifyResourceLoaded(R.raw.click_up, true);
        sounds.notifyResourceLoaded(R.raw.click_down, true);
        activity.clickUp();
        assertTrue(sounds.wasResourcePlayed(R.raw.click_up));
        assertFalse(sounds.wasResourcePlayed(R.raw.click_down));
        activity.clickDown();
        assertTrue(sounds.wasResourcePlayed(R.raw.click_down));
    }

    @Test
    public void soundAndVibrationOffDoNothing() {
        // Both settings are committed before launch, so the activity reads them as off from the
        // start.
        preferences().edit().putBoolean("pref_audio_on", false).putBoolean("pref_vibrate_on", false).commit();
        SingleClickerActivity activity = launch();
        ShadowSoundPool sounds = soundPool();
        sounds.clearPlayed();
        // The sound is marked loaded, so the missing play comes from the setting and not from an
        // unloaded sound.
        sounds.notifyResourceLoaded(R.raw.click_up, true);
        activity.clickUp();
        assertFalse(sounds.wasResourcePlayed(R.raw.click_up));
        assertFalse(vibrator(activity).isVibrating());
    }

    @Test
    public void keepScreenOnFollowsSettingAtStartAndResume() {
        preferences().edit().putBoolean("pref_keep_screen_on", false).commit();
        ActivityController<SingleClickerActivity> controller =
                Robolectric.buildActivity(SingleClickerActivity.class).setup();
        View up = controller.get().findViewById(R.id.TallyCounterView_clickUpButton);
        // Keep-screen-on is read as the flag on the up button's view.
        assertFalse(up.getKeepScreenOn());
        preferences().edit().putBoolean("pref_keep_screen_on", true).commit();
        // The changed preference shows on the view only after a pause and resume.
        controller.pause().resume();
        assertTrue(up.getKeepScreenOn());
    }

    @Test
    public void countSurvivesClosingTheApp() {
        ActivityController<SingleClickerActivity> controller =
                Robolectric.buildActivity(SingleClickerActivity.class).setup();
        controller.get().clickUp();
        controller.get().clickUp();
        // The full teardown ends this activity; a new launch still shows 2, so the count was
        // stored by then.
        controller.pause().stop().destroy();
        assertEquals("0 0 0 2", countShown(launch()));
    }

    @Test
    public void takesOverLastValueOnceAndMakesClickerForMissingId() {
        // Sets a last active id of 7, which has no clicker, and an older saved value of 42.
        preferences().edit().putInt("pref_last_active_clicker_id", 7).putInt("pref_last_clicker_value", 42).commit();
        assertEquals("0 0 4 2", countShown(launch()));
        // The first launch shows 42, removes the old value key, and makes a clicker whose id, 1,
        // replaces 7. The second launch shows 42 again, read from that clicker.
        assertFalse(preferences().contains("pref_last_clicker_value"));
        assertEquals(1, new ClickerPreferences(RuntimeEnvironment.getApplication()).getLastActiveClickerId());
        assertEquals("0 0 4 2", countShown(launch()));
    }

    @Test
    public void sharesRawValueThroughChooser() {
        SingleClickerActivity activity = launch();
        activity.clickUp();
        // Menu item 0 is share; the shadow records the chooser intent instead of showing it.
        shadowOf(activity).clickMenuItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_clicker_count), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser's EXTRA_INTENT. Its text carries the raw
        // value 1, not the spaced "0 0 0 1".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Clicker count", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I just counted all the way up to '1' with Clicker!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportsStartStopClicksAndShare() {
        ActivityController<SingleClickerActivity> controller =
                Robolectric.buildActivity(SingleClickerActivity.class).setup();
        SingleClickerActivity activity = controller.get();
        activity.clickUp();
        activity.clickDown();
        shadowOf(activity).clickMenuItem(0);
        controller.pause().stop();
        // These maps match what the tracker records for activity start and stop: the lifecycle
        // word as key and the class name as value. List equality checks that start comes first,
        // stop comes last, the three clicks sit between them in order, and nothing else was sent.
        Map<String, String> start = new HashMap<String, String>();
        start.put("start", SingleClickerActivity.class.getName());
        Map<String, String> stop = new HashMap<String, String>();
        stop.put("stop", SingleClickerActivity.class.getName());
        assertEquals(Arrays.asList(start,
                event("Main Clicker", "Click", "Up", null),
                event("Main Clicker", "Click", "Down", null),
                event("Main Clicker", "Click", "Share Clicker value", null),
                stop), hits());
    }

    @Test
    public void resetAsksAndOnlyYesResets() {
        SingleClickerActivity activity = launch();
        activity.clickUp();
        activity.findViewById(R.id.TallyCounterView_resetButton).performClick();
        // Returns the dialog shown most recently, which is the reset confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to reset the clicker?", shadowOf(dialog).getMessage().toString());
        // Cancelling leaves the count at 1; the idle lets the queued button handling finish before
        // the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("0 0 0 1", countShown(activity));

        activity.findViewById(R.id.TallyCounterView_resetButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 0 0 0", countShown(activity));
        Map<String, String> reset = event("Main Clicker", "Click", "Reset", null);
        // Two rounds of the dialog, one cancelled and one confirmed, give two Reset hits.
        assertEquals(2, Collections.frequency(hits(), reset));
    }

    @Test
    public void setNumberDialogSetsPickedValue() {
        SingleClickerActivity activity = launch();
        activity.clickUp();
        shadowOf(activity).clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // The picker opens at the current count of 1 and allows up to 9999.
        assertEquals(1, picker.getValue());
        assertEquals(9999, picker.getMaxValue());
        picker.setValue(42);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 0 4 2", countShown(activity));

        shadowOf(activity).clickMenuItem(1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker secondPicker = (NumberPicker) shadowOf(second).getView();
        // Reopening builds a new picker, which starts at the count at that moment, 42.
        assertNotSame(picker, secondPicker);
        assertEquals(42, secondPicker.getValue());
        secondPicker.setValue(7);
        // Cancelling drops the picked 7, so the count stays 42.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("0 0 4 2", countShown(activity));
        Map<String, String> set = event("Main Clicker", "Click", "Set Clicker value", null);
        assertEquals(2, Collections.frequency(hits(), set));
    }
}
