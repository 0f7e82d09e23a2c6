/*
 * Drives the home screen counter widgets. A tap sends an ACTION_WIDGET_RECEIVER broadcast that
 * carries the widget ID. onReceive then loads that widget's clicker from the database, counts it
 * up, saves it, redraws it and binds the tap action again. The fields hold only the widget being
 * handled, and init must run before click or updateWidgetView, because both depend on the clicker
 * it loads.
 */
package com.prirelia.clicker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public class ClickerWidgetProvider extends AppWidgetProvider {

    /**
     * The same action string is set on the tap intents and tested in onReceive, so the two must
     * stay equal.
     */
    public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";

    private Context context;
    private int widgetId;
    private ClickerDatabaseHelper clickerDatabaseHelper;
    private ClickerWidgetViewUpdater clickerWidgetViewUpdater;
    private Clicker clicker;
    private WidgetAnalyticsSender analytics;

    private void init(Context context, Intent intent) {
        // INVALID_APPWIDGET_ID stands in when the broadcast carries no widget ID.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        this.init(context, widgetId);
    }

    private void init(Context context, int widgetId) {
        Log.d("Clicker", "ClickerWidgetProvider(): [widgetId: " + widgetId + "]");
        this.context = context;
        this.widgetId = widgetId;
        this.clickerDatabaseHelper = new ClickerDatabaseHelper(context);
        this.clickerWidgetViewUpdater = new ClickerWidgetViewUpdater(context);
        this.analytics = new WidgetAnalyticsSender(context);
        // getClickerForWidgetId creates a new clicker and links it to the widget when no link
        // exists yet.
        this.clicker = this.clickerDatabaseHelper.getClickerForWidgetId(widgetId);
    }

    /**
     * Called to update the App Widget. Updates the view of the widget and sets up the click
     * callbacks of all widgets.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget of the update loads and draws its own clicker.
        for (int appWidgetId : appWidgetIds) {
            // Each pass overwrites the shared fields, so the redraw always uses the clicker just
            // loaded.
            this.init(context, appWidgetId);
            this.updateWidgetView();
        }
        // Binds taps for every widget of this provider, not only those listed in this update.
        this.setupClickCallbacks();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.init(context, intent);
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            this.tryDeleteWidget(intent);
        }
        else if (intent.getAction().equals(ACTION_WIDGET_RECEIVER)) {
            // The value is counted up and saved before the redraw, so the widget shows the stored
            // value. A full updateAppWidget replaces the views, so the tap binding must be set
            // again.
            this.click();
            this.updateWidgetView();
            this.setupClickCallbacks();
        }
        // The base class passes standard widget broadcasts on to callbacks such as onUpdate.
        super.onReceive(context, intent);
    }

    private void setupClickCallbacks() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        ComponentName thisWidget = new ComponentName(this.context, ClickerWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            this.setupClickCallback(widgetId, appWidgetManager);
        }
    }

    private void setupClickCallback(int widgetId, AppWidgetManager appWidgetManager) {
        // The request code is the widget ID, so taps on different widgets do not overwrite each
        // other's extras.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout);

        Intent intent = new Intent(this.context, ClickerWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setAction(ClickerWidgetProvider.ACTION_WIDGET_RECEIVER);
        // The widget ID is used as the request code so each widget gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one; Android 12 and later refuse
        // one that does not say whether it is mutable.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The whole widget layout is the tap target.
        remoteViews.setOnClickPendingIntent(R.id.WidgetLayout_layout, pendingIntent);

        // A partial update keeps the counter text that the widget already holds.
        appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
    }

    private void click() {
        this.analytics.sendClickEvent();
        // At 9999, clickUp wraps the value to 0 through Clicker.setValue.
        this.clicker.clickUp();
        this.clickerDatabaseHelper.updateClicker(this.clicker);
    }

    private void updateWidgetView() {
        // Skips drawing when no widget ID was supplied.
        if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.clickerWidgetViewUpdater.updateWidgetView(this.widgetId, this.clicker);
        }
    }

    public void tryDeleteWidget(Intent intent) {
        this.analytics.sendDeleteEvent();
        Bundle extras = intent.getExtras();
        // Only a valid widget ID is passed on to onDeleted.
        int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.onDeleted(this.context, new int[] { widgetId });
        }
    }

}
