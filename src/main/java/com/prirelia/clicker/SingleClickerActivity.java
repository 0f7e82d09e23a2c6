/*
 * Main screen for one counter. It loads the last active clicker from the database, or creates one
 * if none is found, and shows its value. Taps on the up and down buttons and presses of the
 * volume-up key become counts, each with analytics, a sound and a vibration. Value changes reach
 * the screen through the clicker's change listener, which redraws the text and every widget mapped
 * to the clicker. Reset and manual-set dialogs report back here and are forwarded to the prompter
 * that created them, and the clicker is written to the database on every pause.
 */
package com.prirelia.clicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class SingleClickerActivity extends Activity implements View.OnTouchListener, DialogInterface.OnClickListener {
	
	/**
	 * Item ids for the options menu built in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected; they must stay distinct.
	 */
	private static final int ShareClickerValueMenuId = 0;
	private static final int SetClickerValueMenuId = 1;
	private static final int SettingsMenuId = 2;
	
	private ClickerPreferences clickerPreferences;
	private Button clickUpButton;
	private Button clickDownButton;
	/**
	 * True from a volume key press until its release, so key repeat while the key is held counts
	 * only once.
	 */
	private boolean volumeHeldDown = false;
	private Button resetButton;
	private TextView numberOfClicksText;
	private Clicker clicker;
	private ResetClickerPrompter resetClickerPrompter;
	private SetClickerValuePrompter setClickerValuePrompter;
	private ClickerDatabaseHelper clickerDatabaseHelper;
	private AutoResizeTextView autoResizeTextView;
	private ClickerSoundGenerator clickerSoundGenerator;
	private ClickerVibrationGenerator clickerVibrationGenerator;
	private ClickerWidgetViewUpdater clickerWidgetViewUpdater;
	private ClickerValueSharer clickerValueSharer;
	private ActivityAnalyticsSender analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// prepareManager must run before loadSounds, because loading uses the activity that the
		// manager stores.
		SoundManager.prepareManager(this);
		SoundManager.getInstance().loadSounds();
		
		clickerDatabaseHelper = new ClickerDatabaseHelper(this);
		clickerPreferences = new ClickerPreferences(this);
		
		final int lastActiveClickerId = clickerPreferences.getLastActiveClickerId();
		// Falls back to a new clicker when the stored id finds nothing, and records the new id so
		// the next launch loads the same clicker.
		clicker = clickerDatabaseHelper.getClicker(lastActiveClickerId);
		
		//No clicker was found, so create a new one.
		if(clicker == null) {
			clicker = clickerDatabaseHelper.createClicker();
			clickerPreferences.setLastActiveClickerId(clicker.getClickerId());
		}
		
		//If a value for the clicker is stored in preferences, load it.
		if(clickerPreferences.doesLastClickerValuePreferenceExist()) {
			// A value held in preferences overrides the database value and is written back at
			// once. The change listener is not registered yet, so the screen shows this value
			// through updateNumberOfClicksText at the end of onCreate.
			clicker.setValue(clickerPreferences.getAndRemoveLastClickerValue());
			clickerDatabaseHelper.updateClicker(clicker);
		}
		
		clickerSoundGenerator = new ClickerSoundGenerator(clickerPreferences);
		clickerVibrationGenerator = new ClickerVibrationGenerator(this, clickerPreferences);
		// Both prompters take this activity as their dialog listener, so their button presses come
		// back to onClick here. They also keep this clicker reference, so it must already be the
		// final chosen clicker.
		resetClickerPrompter = new ResetClickerPrompter(this, clicker, this);
		setClickerValuePrompter = new SetClickerValuePrompter(this, clicker, this);
		clickerWidgetViewUpdater = new ClickerWidgetViewUpdater(this);
		clickerValueSharer = new ClickerValueSharer(this, clicker);
		analytics = new ActivityAnalyticsSender(this);
		
		// The layout must be linked before listeners are registered, because
		// registerEventListeners uses the button fields that linkToLayout sets.
		linkToLayout();
		registerEventListeners();
		
		clickUpButton.setKeepScreenOn(clickerPreferences.keepScreenOn());
		updateNumberOfClicksText();
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Runs for each inflated view, including during setContentView before autoResizeTextView
		// has been created, hence the null check.
		if(autoResizeTextView != null) {
			autoResizeTextView.resizeText();
		}
		return super.onCreateView(name, context, attrs);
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
	protected void onPause() {
		super.onPause();
		clickerDatabaseHelper.updateClicker(clicker);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on resume so that a keep-screen-on change made in SettingsActivity applies
		// when the user returns here.
		clickUpButton.setKeepScreenOn(clickerPreferences.keepScreenOn());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, SingleClickerActivity.ShareClickerValueMenuId, Menu.NONE, "Share clicker number");
		menu.add(Menu.NONE, SingleClickerActivity.SetClickerValueMenuId, Menu.NONE, "Set clicker number");
		menu.add(Menu.NONE, SingleClickerActivity.SettingsMenuId, Menu.NONE, "Settings");

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch(item.getItemId()) {
			case ShareClickerValueMenuId:
				analytics.sendShareClickerValueFromMainActivity();
				clickerValueSharer.shareClickerValue();
				break;
			case SetClickerValueMenuId:
				setClickerValuePrompter.promptForValue();
				break;
	        case SettingsMenuId:
	        	ShowSettings();
	            break;
	        default:
	        	result = super.onOptionsItemSelected(item);
	            break;
		}
		
		return result;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Identifies the dialog by reference against each prompter's most recent dialog. Analytics
		// are sent for both the confirm and the cancel button, and the prompter then decides
		// whether to change the value.
		if(dialog == resetClickerPrompter.getLastDialogCreated()) {
			analytics.sendClickResetFromMainActivity();
			resetClickerPrompter.onClick(dialog, which);
		}
		else if(dialog == this.setClickerValuePrompter.getLastDialogCreated()) {
			analytics.sendSetClickerValueFromMainActivity();
			setClickerValuePrompter.onClick(dialog, which);
		}
	}

	private void ShowSettings() {
    	Intent settingsIntent = new Intent(this, SettingsActivity.class);
		startActivity(settingsIntent);
    }
	
	public boolean onTouch(View sender, MotionEvent e) {
		// Returning false for any other event leaves it to the button's own handling.
		boolean result = true;
		// Up counts on press (ACTION_DOWN) while down counts on release (ACTION_UP); each touch
		// gesture yields at most one count per button.
		if(sender == clickUpButton && e.getAction() == MotionEvent.ACTION_DOWN) {
			clickUp();
		}
		else if(sender == clickDownButton && e.getAction() == MotionEvent.ACTION_UP) {
			clickDown();
		}
		else {
			result = false;
		}
		return result;
	}
	
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean result = true;
		
		// Volume-up presses count up and are consumed by returning true, so the default key
		// handling never sees them. Every other key goes to the superclass.
		if(e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			//Reset the volume key state if the key was released.
			if(e.getAction() == KeyEvent.ACTION_UP) {
				volumeHeldDown = false;
			}
			
			//Read the volume key state and act accordingly.
			if(volumeHeldDown == false && e.getAction() == KeyEvent.ACTION_DOWN) {
				clickUp();
				volumeHeldDown = true;
			}
		}
		else {
			result = super.dispatchKeyEvent(e);
		}
		
		return result;
	}
	
	/**
	 * Both click methods change the clicker first, whose listener then redraws the text and
	 * widgets, and then play the sound and vibration.
	 */
	public void clickUp() {
		analytics.sendClickUpFromMainActivity();
		clicker.clickUp();
		clickerSoundGenerator.makeClickUpSound();
		clickerVibrationGenerator.vibrate();
	}
	
	public void clickDown() {
		analytics.sendClickDownFromMainActivity();
		clicker.clickDown();
		clickerSoundGenerator.makeClickDownSound();
		clickerVibrationGenerator.vibrate();
	}
	
	public void reset() {
		// Only shows the confirmation dialog. The value is reset later, when the Yes press reaches
		// onClick.
		resetClickerPrompter.PromptForReset();
	}
	
	private void registerEventListeners() {
		//Register for clicker events.
		clicker.setClickerChangedListener(new Clicker.IClickerChangedListener() {
        		
			public void onValueChanged() {
				updateNumberOfClicksText();
			}
        });
        
        //Register for UI events.
        resetButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	reset();
	        }
        });
        clickUpButton.setOnTouchListener(this);
        clickDownButton.setOnTouchListener(this);
	}
	
	private void linkToLayout() {
		setContentView(R.layout.single_clicker_view);
		final Typeface clickerWwDigitalWebFont = Typeface.createFromAsset(this.getAssets(),"fonts/wwDigital.ttf");
		
		numberOfClicksText = (TextView)findViewById(R.id.numberOfClicksText);
		numberOfClicksText.setTextColor(Color.WHITE);
		numberOfClicksText.setSingleLine();
		
		//Start from a small pixel size; AutoResizeTextView resizes the text later.
		numberOfClicksText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2);
		numberOfClicksText.setTypeface(clickerWwDigitalWebFont);
		autoResizeTextView = new AutoResizeTextView(numberOfClicksText);
		clickUpButton = (Button) findViewById(R.id.TallyCounterView_clickUpButton);
		clickDownButton = (Button) findViewById(R.id.TallyCounterView_clickDownButton);
		resetButton = (Button) findViewById(R.id.TallyCounterView_resetButton);
	}
	
	private void updateNumberOfClicksText() {
		if(numberOfClicksText != null) {
			// Each widget id that the database maps to this clicker is redrawn with the new value,
			// and an empty list updates no widget. The null check skips all work before
			// linkToLayout has set the text view.
			numberOfClicksText.setText(clicker.getValueAsString());
			
			final List<Integer> widgetIdsMappedToClicker = clickerDatabaseHelper.getWidgetIdForClicker(clicker);
			for(final Integer widgetId : widgetIdsMappedToClicker) {
				clickerWidgetViewUpdater.updateWidgetView(widgetId, clicker);
			}
		}
	}
}
