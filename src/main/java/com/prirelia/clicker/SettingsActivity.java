/*
 * Shows the preference screen from R.xml.preferences and reports analytics for activity start and
 * stop, and for each change to the default shared preferences while the screen is in the
 * foreground. The change listener is attached in onResume and detached in onPause, so changes made
 * while the activity is paused are not reported.
 */
package com.prirelia.clicker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Map;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private ActivityAnalyticsSender analytics;
	private SharedPreferences sharedPreferences;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        analytics = new ActivityAnalyticsSender(this);

        addPreferencesFromResource(R.xml.preferences);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		analytics.sendActivityStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		analytics.sendActivityStop();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Looks the key up in a snapshot of all values. A key that is no longer present means the
		// preference was removed. A Boolean value, such as a checkbox turned on, is sent as
		// sendPreferencesChanged(key, true). Any other type is sent by key alone.
		final Map<String, ?> allPreferences = sharedPreferences.getAll();
		if(allPreferences.containsKey(key)) {
			final Object rawPreferenceValue = allPreferences.get(key);
			if(rawPreferenceValue instanceof Boolean) {
				analytics.sendPreferencesChanged(key, (Boolean) rawPreferenceValue);
			}
			else {
				analytics.sendPreferencesChanged(key);
			}
		}
		else {
			//A preference was removed.
			analytics.sendPreferencesRemoved(key);
		}
	}
}
