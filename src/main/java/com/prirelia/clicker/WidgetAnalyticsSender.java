/*
 * Sends widget click, create and delete events to Google Analytics through an EasyTracker obtained
 * from the given context, logging each at debug level first. Every event uses the category
 * "Widget" with the matching action.
 */
package com.prirelia.clicker;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

public class WidgetAnalyticsSender {
	private static final String CATEGORY_WIDGET = "Widget";
	private static final String ACTION_CLICK = "Click";
	private static final String ACTION_CREATE = "Create";
	private static final String ACTION_DELETE = "Delete";
	/**
	 * Obtained once in the constructor and reused for every send.
	 */
	private final EasyTracker easyTracker;
	
	public WidgetAnalyticsSender(Context context) {
		easyTracker = EasyTracker.getInstance(context);
	}
	
	public void sendClickEvent() {
		Log.d("Clicker", "WidgetAnalyticsSender: Sending click event");
		final Map<String, String> event = buildEvent(CATEGORY_WIDGET, ACTION_CLICK);
		easyTracker.send(event);
	}
	
	public void sendCreateEvent() {
		Log.d("Clicker", "WidgetAnalyticsSender: Sending create event");
		final Map<String, String> event = buildEvent(CATEGORY_WIDGET, ACTION_CREATE);
		easyTracker.send(event);
	}
	
	public void sendDeleteEvent() {
		Log.d("Clicker", "WidgetAnalyticsSender: Sending delete event");
		final Map<String, String> event = buildEvent(CATEGORY_WIDGET, ACTION_DELETE);
		easyTracker.send(event);
	}
	
	private Map<String, String> buildEvent(String category, String action) {
		// Label and value are left null, so each event carries only its category and action.
		final MapBuilder eventBuilder = MapBuilder.createEvent(category, action, null, null);
		return eventBuilder.build();
	}
}
