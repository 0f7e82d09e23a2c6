package com.prirelia.clicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Prompts the user for a value to set the Clicker's value to.
 *
 */
public class SetClickerValuePrompter implements DialogInterface.OnClickListener {
	private Activity activity;
	private AlertDialog lastDialogCreated;
	private Clicker clicker;
	private NumberPicker numberPicker;
	private DialogInterface.OnClickListener dialogListener;
	
	public SetClickerValuePrompter(Activity activity, Clicker clicker, DialogInterface.OnClickListener dialogListener) {
		this.activity = activity;
		this.clicker = clicker;
		this.dialogListener = dialogListener;
	}
	
	public AlertDialog getLastDialogCreated() {
		return lastDialogCreated;
	}
	
	/**
	 * Prompt the user to set the clicker value manually.
	 */
	public void promptForValue() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
		
		// Each prompt gets a fresh NumberPicker, because a view can have only one parent and the
		// old one may still belong to the previous dialog.
		cleanupFromLastPrompt();
		buildNumberPicker();
		
		alertDialogBuilder
			.setMessage("Enter the value you want to use")
			.setView(numberPicker)
			.setPositiveButton("OK", dialogListener)
			.setNegativeButton("Cancel", dialogListener);
			
		lastDialogCreated = alertDialogBuilder.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Ignore clicks when there's no NumberPicker.
		if(numberPicker != null) {
			// Only OK changes the value; Cancel does nothing.
			switch (which) {
	    	case DialogInterface.BUTTON_POSITIVE:
	    		//Remove focus from the NumberPicker so that control of the user's keyboard can be reclaimed.
	    		numberPicker.clearFocus();
	    		clicker.setValue(getValueFromNumberPicker());
				break;
			}
		}
	}
	
	private void cleanupFromLastPrompt() {
		if(lastDialogCreated != null) {
			lastDialogCreated = null;
		}
		
		if(numberPicker != null) {
			numberPicker = null;
		}
	}
	
	private int getValueFromNumberPicker() {
		// Falls back to 0 when no picker exists, which would reset the clicker.
		return this.numberPicker == null? 0 : this.numberPicker.getValue();
	}
	
	private NumberPicker buildNumberPicker() {
		numberPicker = (NumberPicker) activity.getLayoutInflater().inflate(R.layout.clicker_number_picker, null);
		// Values above 9999 cannot be picked, so a clicker counted past that is clamped by the
		// picker when prefilled.
		numberPicker.setMaxValue(Clicker.MaxValue);
		numberPicker.setValue(clicker.getValue());
		return numberPicker;
	}
}
