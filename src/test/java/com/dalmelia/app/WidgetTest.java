/*
 * Tests of the home-screen widget. JavaScript stores the gate list and UI strings through
 * DalmeliaWidgetSharedStorage. The configure activity fills a gate spinner and an action spinner
 * from them and saves the chosen gate and action as JSON under the widget id. The widget provider
 * then draws "action gate" text and opens MainActivity with that JSON as widgetClickData.
 * saveWidgetGatePref and loadWidgetGatePref let tests seed or inspect a choice directly. The main
 * looper is idled after setup and after each spinner selection, so the selection callbacks have
 * run before anything is read.
 */
package com.dalmelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Garage is two-way and Front is single. The action spinner offers up and down for the first,
     * but only impulse for the second.
     */
    static final String GATES = "[{\"gateName\":\"Garage\",\"gateUUID\":\"g-1\",\"outputRelayConfig\":\"two-way\"},"
            + "{\"gateName\":\"Front\",\"gateUUID\":\"g-2\",\"outputRelayConfig\":\"single\"}]";
    /**
     * Texts the configure screen looks up by key. The tests compare against these short values,
     * for example "Set up" for the title and "Pick both" for the missing-choice toast.
     */
    static final String STRINGS = "{\"configurewidget\":\"Set up\",\"choosedevice\":\"Gate\","
            + "\"selectactiononwidgetpress\":\"Action\",\"addwidget\":\"Add\",\"cancel\":\"Back\","
            + "\"nodevicesyet\":\"None\",\"selectagateandanaction\":\"Pick both\",\"open\":\"Open\","
            + "\"close\":\"Close\",\"operate\":\"Operate\"}";

    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Stores through the native module as JavaScript would, so the configure screen and the widget
     * read what it wrote.
     */
    private void storeFromJavaScript() {
        DalmeliaWidgetSharedStorage storage = RunningApp.start().module(DalmeliaWidgetSharedStorage.class);
        storage.setAvailableGateInfos(GATES);
        storage.setStrings(STRINGS);
    }

    /**
     * A null id leaves the extra out entirely, which the screen must answer by finishing with
     * RESULT_CANCELED. setup runs create, start and resume.
     */
    private DalmeliaWidgetConfigureActivity configure(Integer widgetId) {
        Intent intent = new Intent(context, DalmeliaWidgetConfigureActivity.class);
        if (widgetId != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        return Robolectric.buildActivity(DalmeliaWidgetConfigureActivity.class, intent).setup().get();
    }

    /**
     * Joins each adapter item as "action=label", for example "up=Open down=Close", so one string
     * checks the whole spinner. The label comes from WidgetAction.toString.
     */
    private static String actionLabels(Activity screen) {
        Spinner actions = screen.findViewById(R.id.remootioaction_spinner);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            WidgetAction action = (WidgetAction) actions.getAdapter().getItem(i);
            out.append(action.getAction()).append('=').append(action).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void actionsFollowTheGatesRelayConfig() {
        storeFromJavaScript();
        DalmeliaWidgetConfigureActivity screen = configure(7);
        ShadowLooper.idleMainLooper();
        assertEquals("Set up", ((TextView) screen.findViewById(R.id.configure_widget_text)).getText().toString());
        // Gate 0, Garage (two-way), is selected by default, giving two actions with labels taken
        // from STRINGS.
        assertEquals("up=Open down=Close", actionLabels(screen));

        ((Spinner) screen.findViewById(R.id.gateinfo_list_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Selecting Front (single) replaces the list with the one impulse action.
        assertEquals("impulse=Operate", actionLabels(screen));
    }

    @Test
    public void addSavesTheChoiceRefreshesTheWidgetAndReturnsOk() throws Exception {
        storeFromJavaScript();
        // createWidget registers an id with the provider, so the add path can update it and
        // getViewFor can read its views.
        int widgetId = widgets.createWidget(DalmeliaWidget.class, R.layout.dalmelia_widget);
        DalmeliaWidgetConfigureActivity screen = configure(widgetId);
        ShadowLooper.idleMainLooper();
        ((Spinner) screen.findViewById(R.id.remootioaction_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();

        // With Garage and the second action (down) chosen, Add saves the choice, redraws the
        // widget and returns RESULT_OK carrying the widget id.
        screen.findViewById(R.id.add_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        JSONObject saved = DalmeliaWidgetConfigureActivity.loadWidgetGatePref(context, widgetId);
        assertEquals("g-1", saved.getString("gateUUID"));
        assertEquals("down", saved.getString("widgetaction"));
        TextView text = widgets.getViewFor(widgetId).findViewById(R.id.appwidget_text);
        // The widget text is the action label followed by the gate name: "Close" plus "Garage".
        assertEquals("Close Garage", text.getText().toString());
    }

    @Test
    public void addWithNothingChosenShowsThePromptAndStays() {
        storeFromJavaScript();
        // Only create runs, with no idle, so no selection has been applied. Add must show the
        // prompt toast, keep the screen open and store nothing for id 3.
        DalmeliaWidgetConfigureActivity screen = Robolectric.buildActivity(DalmeliaWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3)).create().get();
        screen.findViewById(R.id.add_button).performClick();
        assertEquals("Pick both", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(DalmeliaWidgetConfigureActivity.loadWidgetGatePref(context, 3));
    }

    @Test
    public void cancelReturnsCanceled() {
        storeFromJavaScript();
        DalmeliaWidgetConfigureActivity screen = configure(4);
        screen.findViewById(R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutStoredGatesTheSpinnerAndAddAreHidden() {
        // No gates were stored, so the spinner and Add are GONE and the no-devices text is shown
        // instead.
        DalmeliaWidgetConfigureActivity screen = configure(5);
        assertEquals(View.GONE, screen.findViewById(R.id.gateinfo_list_spinner).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.add_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_devices_yet_text).getVisibility());
    }

    @Test
    public void withoutAWidgetIdTheScreenFinishesAtOnce() {
        storeFromJavaScript();
        DalmeliaWidgetConfigureActivity screen = configure(null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void updateShowsActionAndGateAndAClickOpensTheAppWithTheChoice() throws Exception {
        int widgetId = widgets.createWidget(DalmeliaWidget.class, R.layout.dalmelia_widget);
        String pref = "{\"gateUUID\":\"g-2\",\"gateName\":\"Front\",\"widgetaction\":\"impulse\",\"actionText\":\"Operate\"}";
        // Seeding the preference directly skips the configure screen, so onUpdate builds the
        // widget from the stored JSON alone.
        DalmeliaWidgetConfigureActivity.saveWidgetGatePref(context, widgetId, pref);

        new DalmeliaWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {widgetId});

        View widget = widgets.getViewFor(widgetId);
        assertEquals("Operate Front", ((TextView) widget.findViewById(R.id.appwidget_text)).getText().toString());
        widget.findViewById(R.id.widget_clickable_area).performClick();
        // The click starts MainActivity from the application context, so the application's shadow
        // records the started intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g-2", new JSONObject(opened.getStringExtra("widgetClickData")).getString("gateUUID"));

        // A second update must rebuild the click with the new extras, so the click after it
        // carries g-1 instead of g-2.
        DalmeliaWidgetConfigureActivity.saveWidgetGatePref(context, widgetId, pref.replace("g-2", "g-1"));
        new DalmeliaWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {widgetId});
        widgets.getViewFor(widgetId).findViewById(R.id.widget_clickable_area).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a reconfigured widget opens its new gate", "g-1",
                new JSONObject(opened.getStringExtra("widgetClickData")).getString("gateUUID"));
    }

    @Test
    public void deletingAWidgetDropsOnlyItsChoice() {
        storeFromJavaScript();
        DalmeliaWidgetConfigureActivity.saveWidgetGatePref(context, 1, "{\"gateName\":\"A\"}");
        DalmeliaWidgetConfigureActivity.saveWidgetGatePref(context, 2, "{\"gateName\":\"B\"}");

        // Deleting widget 1 removes only its preference. Widget 2's choice and the shared two-gate
        // list stay.
        new DalmeliaWidget().onDeleted(context, new int[] {1});

        assertNull(DalmeliaWidgetConfigureActivity.loadWidgetGatePref(context, 1));
        assertEquals("B", DalmeliaWidgetConfigureActivity.loadWidgetGatePref(context, 2).optString("gateName"));
        assertEquals(2, DalmeliaWidgetConfigureActivity.loadAvailableGates(context).length());
    }
}
