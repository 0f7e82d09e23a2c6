/*
 * Vibrates the device briefly on each call, but only while the vibrate preference read through
 * ClickerPreferences is on.
 */
package com.prirelia.clicker;

import android.content.Context;
import android.os.Vibrator;

public class ClickerVibrationGenerator {

    private static final int VibrateTimeInMilliseconds = 50;

    private Vibrator vibrator;
    private ClickerPreferences clickerPreferences;

    public ClickerVibrationGenerator(Context context, ClickerPreferences clickerPreferences) {
        // The system vibrator service is fetched once and kept for later calls.
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        this.clickerPreferences = clickerPreferences;
    }

    /**
     * Vibrate the device, unless vibrations are disabled in settings.
     */
    public void vibrate() {
        // The preference is read on every call, so a settings change applies to the next click.
        if (!this.isVibrationDisabled()) {
            this.vibrator.vibrate(ClickerVibrationGenerator.VibrateTimeInMilliseconds);
        }
    }

    private boolean isVibrationDisabled() {
        return !this.clickerPreferences.isVibrateOn();
    }

}
