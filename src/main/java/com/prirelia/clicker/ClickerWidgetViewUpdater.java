package com.prirelia.clicker;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Pushes a clicker's formatted value into a widget through RemoteViews.
 */
public class ClickerWidgetViewUpdater {

    private Context context;

    public ClickerWidgetViewUpdater(Context context) {
        this.context = context;
    }

    /**
     * Update the Widget View to display the new Clicker value.
     * 
     * @param widgetId
     *            ID of the widget (android:appWidgetId) to update.
     * @param clicker
     *            Clicker containing the value to be displayed in the widget.
     */
    public void updateWidgetView(int widgetId, Clicker clicker) {
        // A new RemoteViews containing only the text is sent for the widget. Click intents are set
        // separately by the provider after this call.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout);
        // The formatted four-digit form, for example "0 0 0 5", is shown in the widget.
        remoteViews.setTextViewText(R.id.WidgetLayout_clicker_value, clicker.getValueAsString());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

}
