package com.prirelia.clicker;

import android.content.Context;
import android.content.Intent;

public class ClickerValueSharer {

    private Context context;
    private Clicker clicker;

    public ClickerValueSharer(Context context, Clicker clicker) {
        this.context = context;
        this.clicker = clicker;
    }

    /**
     * Share the current Clicker value by opening a chooser in which the user can select where to
     * share the value (e.g. SMS, Email...). Creates an intent with {@link Intent#ACTION_SEND
     * Intent.ACTION_SEND} and the value of the clicker in the extra.
     */
    public void shareClickerValue() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Clicker count");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, this.getClickerValueShareText());

        // The chooser title comes from resources, while the subject and body are fixed English
        // strings.
        String shareClickerCountHeader = context.getResources().getString(R.string.share_clicker_count);
        context.startActivity(Intent.createChooser(sharingIntent, shareClickerCountHeader));
    }

    private String getClickerValueShareText() {
        // The raw integer is shared, for example 5 rather than the display form "0 0 0 5".
        return String.format("I just counted all the way up to '%s' with Clicker!", this.clicker.getValue());
    }
}
