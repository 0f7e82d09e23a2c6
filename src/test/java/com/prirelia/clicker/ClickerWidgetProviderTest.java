/*
 * Tests the home-screen widget provider through Robolectric's AppWidgetManager shadow. Adding
 * widgets draws each at zero with its own clicker. A tap counts up and saves only that widget's
 * clicker, and creation, taps and deletion send analytics events. The main screen redraws the
 * widgets tied to its clicker. PartialUpdateHost replaces the manager's shadow for this class so
 * that partial updates reach the drawn views, and the last test drives ClickerDatabaseHelper
 * directly for its clicker and widget mappings.
 */
package com.prirelia.clicker;

import static com.prirelia.clicker.AppTestSupport.event;
import static com.prirelia.clicker.AppTestSupport.hits;
import static com.prirelia.clicker.AppTestSupport.idle;
import static com.prirelia.clicker.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ClickerWidgetProviderTest.PartialUpdateHost.class)
public class ClickerWidgetProviderTest {

    /** The home screen's part of a partial update, which Robolectric leaves out: it is applied onto the shown widget. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdateHost extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply runs the RemoteViews' actions on the view the shadow already shows for that
            // id, so a partial update changes the drawn text instead of being dropped.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Hits left over from another test could otherwise satisfy a contains check here.
        hits().clear();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private int addWidget() {
        // The shadow calls the provider's update for the new id, so the returned widget already
        // shows what the provider drew.
        return widgets.createWidget(ClickerWidgetProvider.class, R.layout.widget_layout);
    }

    private String shown(int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.WidgetLayout_clicker_value)).getText().toString();
    }

    @Test
    public void addedWidgetGetsItsOwnClickerAtZero() {
        int widgetId = addWidget();
        assertEquals("0 0 0 0", shown(widgetId));
        assertTrue(hits().contains(event("Widget", "Create", null, null)));
    }

    @Test
    public void oneUpdateDrawsEachOfItsWidgets() {
        // Both ids are handed over in one update call, so the provider must draw each id it
        // receives, not just the first.
        for (int widgetId : widgets.createWidgets(ClickerWidgetProvider.class, R.layout.widget_layout, 2)) {
            assertEquals("0 0 0 0", shown(widgetId));
        }
    }

    @Test
    public void tappedWidgetKeepsItsCountWhenRedrawnFromItsViews() {
        // With this flag set, every update inflates fresh views from the layout, so the count
        // shown after the tap must come from the update's RemoteViews alone.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = addWidget();
        widgets.getViewFor(widgetId).findViewById(R.id.WidgetLayout_layout).performClick();
        // The tap's work is queued and only runs when the main looper is drained.
        idle();
        assertEquals("0 0 0 1", shown(widgetId));
    }

    @Test
    public void tapCountsUpAndSavesOnlyThatWidget() {
        int tapped = addWidget();
        int other = addWidget();
        widgets.getViewFor(tapped).findViewById(R.id.WidgetLayout_layout).performClick();
        idle();
        assertEquals("0 0 0 1", shown(tapped));
        assertEquals("0 0 0 0", shown(other));
        // A fresh helper reads the stored value, showing that the 1 was saved and not just drawn.
        assertEquals(1, new ClickerDatabaseHelper(app).getClickerForWidgetId(tapped).getValue());
        assertTrue(hits().contains(event("Widget", "Click", null, null)));
    }

    @Test
    public void removingWidgetSendsDeleteEvent() {
        int widgetId = addWidget();
        // Sends the same broadcast the system sends when a widget is removed, addressed to the
        // provider and carrying the removed id.
        app.sendBroadcast(new Intent(app, ClickerWidgetProvider.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        idle();
        assertTrue(hits().contains(event("Widget", "Delete", null, null)));
    }

    @Test
    public void mainScreenRefreshesWidgetsOfItsClicker() {
        // Making a clicker first means the widget's clicker gets an id different from the widget
        // id, so a refresh that confused the two ids would miss the widget.
        new ClickerDatabaseHelper(app).createClicker();
        int widgetId = addWidget();
        int clickerId = new ClickerDatabaseHelper(app).getClickerForWidgetId(widgetId).getClickerId();
        assertTrue(widgetId != clickerId);
        new ClickerPreferences(app).setLastActiveClickerId(clickerId);
        // No idle follows clickUp, so the main screen must redraw the widget during the click
        // itself.
        launch().clickUp();
        assertEquals("0 0 0 1", shown(widgetId));
    }

    @Test
    public void databaseHelperKeepsClickersAndMappings() {
        ClickerDatabaseHelper helper = new ClickerDatabaseHelper(app);
        // The first lookup of an unknown widget id makes a clicker and maps it to that id; the
        // second lookup returns the same clicker.
        Clicker clicker = helper.getClickerForWidgetId(5);
        assertEquals(clicker.getClickerId(), helper.getClickerForWidgetId(5).getClickerId());
        assertEquals(Arrays.asList(5), helper.getWidgetIdForClicker(clicker));
        assertNull(helper.getClicker(99));
        // Updating a clicker that has no stored row changes zero rows.
        assertEquals(0, helper.updateClicker(new Clicker(99)));

        Clicker second = helper.createClicker();
        second.setValue(12);
        assertEquals(1, helper.updateClicker(second));
        List<Clicker> all = helper.getAllClickers();
        // The widget's clicker comes before the one created later, so index 0 holds 0 and index 1
        // holds 12.
        assertEquals(2, all.size());
        assertEquals(0, all.get(0).getValue());
        assertEquals(12, all.get(1).getValue());

        helper.deleteClicker(second);
        assertNull(helper.getClicker(second.getClickerId()));
    }
}
