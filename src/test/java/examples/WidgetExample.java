/*
 * Sets up the widget's shared storage through the app's module, giving it JSON for two gates and
 * for the configure screen's labels. It then places a widget with Robolectric's AppWidgetManager
 * shadow and opens the configure activity for that widget id. The gate spinner moves to the second
 * entry, the screen is saved through LaunchExample.save, and Add is clicked. The activity result,
 * the saved preference and the widget's text are printed. The main looper is drained after setup
 * and after the selection, so posted work has run before anything is read.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalmelia.app.DalmeliaWidget;
import com.dalmelia.app.DalmeliaWidgetConfigureActivity;
import com.dalmelia.app.DalmeliaWidgetSharedStorage;
import com.dalmelia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import testsupport.RunningApp;

/**
 * JavaScript stores two gates and the screen's strings; a widget is placed, its configure screen
 * picks the one-way gate and presses Add. Saves target/widget-configure.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExample {
    @Test
    public void placeAndConfigureAWidget() throws Exception {
        DalmeliaWidgetSharedStorage storage = RunningApp.start().module(DalmeliaWidgetSharedStorage.class);
        // Order matters here: index 1 selected below is the second entry, Front gate, whose
        // outputRelayConfig is single.
        storage.setAvailableGateInfos("[{\"gateName\":\"Garage\",\"gateUUID\":\"g-1\",\"outputRelayConfig\":\"two-way\"},"
                + "{\"gateName\":\"Front gate\",\"gateUUID\":\"g-2\",\"outputRelayConfig\":\"single\"}]");
        storage.setStrings("{\"configurewidget\":\"Configure the widget\",\"choosedevice\":\"Choose a gate\","
                + "\"selectactiononwidgetpress\":\"Action on press\",\"addwidget\":\"Add\",\"cancel\":\"Cancel\","
                + "\"nodevicesyet\":\"No gates yet\",\"selectagateandanaction\":\"Select a gate and an action\","
                + "\"open\":\"Open\",\"close\":\"Close\",\"operate\":\"Operate\"}");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget places a widget for that provider with the given layout and returns its new
        // id, which the configure intent and the preference key both use.
        int widgetId = widgets.createWidget(DalmeliaWidget.class, R.layout.dalmelia_widget);
        System.out.println("placed widget " + widgetId);

        // EXTRA_APPWIDGET_ID tells the configure activity which widget it serves, and the result
        // intent read after Add carries the same extra.
        Intent configure = new Intent(RuntimeEnvironment.getApplication(), DalmeliaWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        DalmeliaWidgetConfigureActivity screen =
                Robolectric.buildActivity(DalmeliaWidgetConfigureActivity.class, configure).setup().get();
        ShadowLooper.idleMainLooper();
        ((Spinner) screen.findViewById(R.id.gateinfo_list_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        Spinner actions = screen.findViewById(R.id.remootioaction_spinner);
        System.out.println("gate: " + ((Spinner) screen.findViewById(R.id.gateinfo_list_spinner)).getSelectedItem()
                + ", action: " + actions.getSelectedItem());
        System.out.println("screenshot: " + LaunchExample.save(screen.getWindow().getDecorView(), "widget-configure.png"));

        // The result, the preference and the widget text are read right after the click with no
        // drain in between, so they reflect only what the click handler did synchronously.
        screen.findViewById(R.id.add_button).performClick();
        System.out.println("result code: " + shadowOf(screen).getResultCode() + " (RESULT_OK is -1), widget id: "
                + shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The key is "appwidget_" followed by the widget id; null is printed when nothing was
        // saved under it.
        System.out.println("saved: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dalmelia.app.DalmeliaWidget", 0).getString("appwidget_" + widgetId, null));
        // getViewFor gives the shadow's current view for that widget id, so this text shows what
        // the widget last applied.
        TextView text = widgets.getViewFor(widgetId).findViewById(R.id.appwidget_text);
        System.out.println("widget shows: " + text.getText());
    }
}
