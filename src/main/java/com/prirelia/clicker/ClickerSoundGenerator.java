package com.prirelia.clicker;

/**
 * Plays the click sounds through the shared SoundManager, using the audio preference read at the
 * time of each click.
 */
public class ClickerSoundGenerator {

    private final SoundManager soundManager;
    private final ClickerPreferences clickerPreferences;

    public ClickerSoundGenerator(ClickerPreferences clickerPreferences) {
        this.clickerPreferences = clickerPreferences;
        this.soundManager = SoundManager.getInstance();
    }

    /**
     * Make the click up sound, unless sound is disabled in settings.
     */
    public void makeClickUpSound() {
        // The preference is read on every click, so a change in settings takes effect without
        // recreating this object.
        if (!this.isSoundDisabled()) {
            this.soundManager.playSound(SoundManager.Sound.CLICK_UP_SOUND);
        }
    }

    /**
     * Make the click down sound, unless sound is disabled in settings.
     */
    public void makeClickDownSound() {
        if (!this.isSoundDisabled()) {
            this.soundManager.playSound(SoundManager.Sound.CLICK_DOWN_SOUND);
        }
    }

    private boolean isSoundDisabled() {
        return !this.clickerPreferences.isAudioOn();
    }
}
