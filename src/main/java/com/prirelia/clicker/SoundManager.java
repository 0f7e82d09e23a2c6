package com.prirelia.clicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton used for playing the clicker sounds.
 *
 */
public class SoundManager implements SoundPool.OnLoadCompleteListener {
	public enum Sound {
		CLICK_UP_SOUND,
		CLICK_DOWN_SOUND
	}
	//Status passed to onLoadComplete when a sound loaded successfully.
	private static final int STATUS_OK = 0;
	/**
	 * One shared instance: its pool and load map outlive any single activity, while prepareManager
	 * rebinds the activity.
	 */
	private static final SoundManager INSTANCE = new SoundManager();
	
	private SoundPool soundPool;
	private int clickUpSoundId;
	private int clickDownSoundId;
	private Activity activity;
	private Map<Integer, Boolean> loadedSounds;
	
	@SuppressLint("UseSparseArrays")
	public SoundManager() {
		// Up to 10 streams may play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(this);
		loadedSounds = new HashMap<Integer, Boolean>();
	}
	
	public void playSound(Sound sound) {
		switch (sound) {
			case CLICK_UP_SOUND:
				playSound(clickUpSoundId);
				break;
			case CLICK_DOWN_SOUND:
				playSound(clickDownSoundId);
				break;
		}
	}
	public void loadSounds() {
		clickUpSoundId = loadSound(R.raw.click_up);
		clickDownSoundId = loadSound(R.raw.click_down);
	}
	
	private int loadSound(int resourceId) {
		// Requires prepareManager to have set the activity first; loading is asynchronous, so the
		// id is usable only after onLoadComplete.
		final int soundId = soundPool.load(activity, resourceId, 1);
		//Mark the sound as not yet loaded until onLoadComplete reports it.
		loadedSounds.put(soundId, false);
		return soundId;
	}
	
	private void playSound(int soundId) {
		// A sound that failed or is still loading is logged and skipped instead of played.
		if (loadedSounds.containsKey(soundId) && loadedSounds.get(soundId)) {
			//Only play if loaded.
			//The pool plays on the music stream, which already applies that stream's volume.
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		} 
		else {
			Log.e("Clicker", String.format("Requested sound is not loaded [soundId: %s]", soundId));
		}
		
	}
	
	public void onLoadComplete(SoundPool soundPoolInstance, int sampleId,
        int status) {
		// Failed loads are stored as false, so they are never played.
		loadedSounds.put(sampleId, status == SoundManager.STATUS_OK);
	}
	
	public static SoundManager getInstance() {
		return INSTANCE;
	}
	
	public static void prepareManager(Activity context) {
		SoundManager soundManager = SoundManager.getInstance();
		soundManager.activity = context;
	}
}
