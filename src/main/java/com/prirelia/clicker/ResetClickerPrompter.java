package com.prirelia.clicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Prompts the user for Yes/No to confirm whether or not the current Clicker's value will be reset.
 *
 */
public class ResetClickerPrompter implements DialogInterface.OnClickListener {
	/**
	 * The prompter keeps the Clicker it was given, so a reset always applies to that instance even
	 * if the caller later swaps its own reference.
	 */
	private Context context;
	private Clicker clicker;
	private AlertDialog lastDialogCreated;
	private DialogInterface.OnClickListener dialogListener;
	
	public ResetClickerPrompter(Context context, Clicker clicker, DialogInterface.OnClickListener dialogListener) {
		this.context = context;
		this.clicker = clicker;
		this.dialogListener = dialogListener;
	}
	
	public AlertDialog getLastDialogCreated() {
		return lastDialogCreated;
	}
	
	/**
	 * Show a confirmation dialog to the user to confirm that they want to reset the Clicker.
	 */
	public void PromptForReset() {
		// The dialog is kept so a shared click listener can tell this prompt apart from others by
		// identity.
		lastDialogCreated = new AlertDialog.Builder(this.context)
				.setMessage("Are you sure you want to reset the clicker?")
				.setPositiveButton("Yes", dialogListener)
				.setNegativeButton("No", dialogListener)
				.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Determine whether the Yes or No button was pressed on the confirmation dialog.
		switch (which) {
    	// Only Yes acts; No and any other button leave the value unchanged.
    	case DialogInterface.BUTTON_POSITIVE:
    		//Reset the clicker.
    		clicker.setValue(0);
    		break;
		}
		
	}
}
