/*
 * Lets the user bind a placed home-screen widget to one gate and one action, then stores that
 * choice as JSON in SharedPreferences under a per-widget key. onCreate reads the widget id from
 * the launching intent, relabels the screen from stored strings, fills the gate spinner from the
 * stored gate list, and preselects the widget's saved gate by name. Picking a gate rebuilds the
 * action list from the gate's outputRelayConfig, and the action spinner's listener sets
 * selectedAction. Add saves the pair, refreshes the widget and returns RESULT_OK with the id; the
 * static load, save and remove helpers share one preferences file with
 * DalmeliaWidgetSharedStorage.
 */
package com.dalmelia.app;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration screen for the DalmeliaWidget AppWidget: the user picks a gate
 * and the action to run when the widget is pressed.
 */
public class DalmeliaWidgetConfigureActivity extends Activity {
    /**
     * Set by the gate spinner listener; together with selectedAction it must be non-null before
     * Add saves anything.
     */
    private JSONObject selectedGate = null;
    private WidgetAction selectedAction = null;
    /**
     * Backing list for the action spinner; cleared and refilled on each gate selection, then
     * wrapped in a new adapter by populateActions.
     */
    ArrayList<WidgetAction> actions = new ArrayList<WidgetAction>();
    /**
     * Default texts used when no stored strings exist or a key is missing; onCreate overwrites
     * them from the "strings" preference.
     */
    private String selectPrompt = "Select a gate and an action";
    private String openLabel = "open";
    private String closeLabel = "close";
    private String operateLabel = "operate";

    private Spinner actionSpinner;
    /**
     * Every log call in these classes is guarded by this flag; with false, none of the Log calls
     * run.
     */
    public final static Boolean DEBUG_LOGGING = false;
    /**
     * Preferences file shared with DalmeliaWidgetSharedStorage, which writes the "gateinfos" and
     * "strings" keys read here.
     */
    static final String PREFS_NAME = "com.dalmelia.app.DalmeliaWidget";
    /**
     * Per-widget keys are this prefix plus the widget id, so widget 42 stores its choice under
     * "appwidget_42".
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";

    private ArrayList<GateInfo> gateList;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; onCreate
     * finishes early in that case.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // When the add button is clicked, save locally
            final Context context = DalmeliaWidgetConfigureActivity.this;

            try {
                // Shows the prompt and keeps the screen open until both spinners have reported a
                // selection.
                if (selectedGate == null || selectedAction == null) {
                    Toast.makeText(context, selectPrompt, Toast.LENGTH_LONG).show();
                    return;
                }

                // Saved as a JSON object with gateUUID, gateName, widgetaction (up, down or
                // impulse) and actionText (the label shown in the action spinner);
                // loadWidgetGatePref parses it back.
                WidgetGatePref gateAndActionPref = new WidgetGatePref();
                // getString throws if the gate lacks this key or gateName, which lands in the
                // catch below with nothing saved and the screen left open.
                gateAndActionPref.put("gateUUID", selectedGate.getString("gateUUID"));
                gateAndActionPref.put("gateName", selectedGate.getString("gateName"));
                gateAndActionPref.put("widgetaction", selectedAction.getAction());
                gateAndActionPref.put("actionText", selectedAction.toString());
                // Written before refreshWidget is called, so the preference already holds the new
                // choice for this id when it runs.
                DalmeliaWidgetConfigureActivity.saveWidgetGatePref(context, appWidgetId, gateAndActionPref.toString());

                // It is the responsibility of the configuration activity to update the app widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                DalmeliaWidget.refreshWidget(context, appWidgetManager, appWidgetId);

                // Make sure we pass back the original appWidgetId
                Intent resultValue = new Intent();
                // The widget host needs the same id back with RESULT_OK to keep the widget placed.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();

            } catch (Exception e) {
                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in mAddWidgetClickListener ", e);
            }

        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Set Configuration result of widget to RESULT_CANCEL when the cancel button is pressed
            Intent resultValue = new Intent();
            // RESULT_CANCELED tells the host to drop the placement, so no id extra is added.
            setResult(RESULT_CANCELED, resultValue);
            finish();

        }
    };

    public DalmeliaWidgetConfigureActivity() {
        super();
    }

    /**
     * Wraps the current actions list in a new adapter and reattaches the listener; called after
     * each refill of actions.
     */
    private void populateActions() {
        ArrayAdapter<WidgetAction> adapter =
                new ArrayAdapter <WidgetAction>(this, R.layout.spinner_item, actions);

        actionSpinner.setAdapter(adapter);
        actionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The adapter holds WidgetAction items, so the cast matches what
                        // populateActions put in.
                        selectedAction = (WidgetAction) parent.getItemAtPosition(pos);
                        if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "ACTIONS: New item selected - " + pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        selectedAction = null;
                        if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "ACTIONS: No item selected");
                    }
                }
        );
    }

    /**
     * Deletes this widget's saved choice; apply writes to disk asynchronously.
     */
    static void removeWidgetGatePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    /**
     * Returns the gate list stored by setAvailableGateInfos, or null if the key is absent or the
     * text does not parse as a JSON array.
     */
    static JSONArray loadAvailableGates(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String jsonString = prefs.getString("gateinfos", null);
        if (jsonString != null) {
            try {
                return new JSONArray(jsonString);
            } catch (Exception e) {
                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in loadAvailableGates ", e);
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Returns null when this widget has no saved choice yet or its stored text is not valid JSON.
     */
    static WidgetGatePref loadWidgetGatePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String jsonString = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (jsonString != null) {
            try {
                return new WidgetGatePref(jsonString);
            } catch (Exception e) {
                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in loadWidgetGatePref ", e);
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Returns the UI texts stored by setStrings, or null if the key is absent or the text does not
     * parse as a JSON object.
     */
    static JSONObject loadWidgetStrings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String jsonString = prefs.getString("strings", null);
        if (jsonString != null) {
            try {
                return new JSONObject(jsonString);
            } catch (Exception e) {
                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in loadWidgetStrings ", e);
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Overwrites any earlier choice stored for the same widget id.
     */
    static void saveWidgetGatePref(Context context, int appWidgetId, String pref) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, pref);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.dalmelia_widget_configure);
        findViewById(R.id.cancel_button).setOnClickListener(cancelClickListener);
        findViewById(R.id.add_button).setOnClickListener(addClickListener);

        // Find the widget id from the intent.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Falls back to INVALID_APPWIDGET_ID when the extras lack the id.
            appWidgetId = intentExtras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // All texts are read in one try block, so the first missing key stops the rest: if
        // "cancel" is missing, the no-devices text, the select prompt and the three action labels
        // keep their defaults while the earlier texts are already replaced.
        JSONObject widgetStrings = loadWidgetStrings(this);
        if (widgetStrings != null) {
            try {
                if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", widgetStrings.toString());
                ((TextView)findViewById(R.id.configure_widget_text)).setText(widgetStrings.getString("configurewidget"));
                ((TextView)findViewById(R.id.select_device_text)).setText(widgetStrings.getString("choosedevice"));
                ((TextView)findViewById(R.id.select_action_text)).setText(widgetStrings.getString("selectactiononwidgetpress"));
                ((Button)findViewById(R.id.add_button)).setText(widgetStrings.getString("addwidget"));
                ((Button)findViewById(R.id.cancel_button)).setText(widgetStrings.getString("cancel"));
                ((TextView)findViewById(R.id.no_devices_yet_text)).setText(widgetStrings.getString("nodevicesyet"));
                selectPrompt = widgetStrings.getString("selectagateandanaction");
                openLabel = widgetStrings.getString("open");
                closeLabel = widgetStrings.getString("close");
                operateLabel = widgetStrings.getString("operate");

            } catch (JSONException e) {
                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error while renaming controls ", e);
            }
        }

        // Used only after the gate spinner is filled, to preselect the gate this widget used
        // before.
        WidgetGatePref CurrentWidgetGatePrefs = loadWidgetGatePref(DalmeliaWidgetConfigureActivity.this, appWidgetId);
        // Becomes true only when the stored gate list parses and has at least one entry; it
        // decides between showing the spinners and the no-devices message.
        Boolean CurrentWidgetHasGate = false;


        JSONArray jsonArray = loadAvailableGates(this);
        if (jsonArray != null && jsonArray.length() > 0) {
            CurrentWidgetHasGate = true;
        }

        if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "Gateinfos jsonarray length "+jsonArray.length());

        if (CurrentWidgetHasGate) {

            (findViewById(R.id.no_devices_yet_text)).setVisibility(View.GONE);

            // Each gate is copied into a GateInfo, whose toString gives the spinner its gateName
            // label; a JSONException on one entry skips only that entry.
            gateList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    gateList.add(new GateInfo((JSONObject) jsonArray.get(i)));
                } catch (JSONException e) {
                    if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in gatearraylist construction ", e);
                }
            }
            actionSpinner = findViewById(R.id.remootioaction_spinner);

            Spinner gateInfoSpinner = (Spinner) findViewById(R.id.gateinfo_list_spinner);
            ArrayAdapter<GateInfo> gateArrayAdapter = new ArrayAdapter<GateInfo>(this, R.layout.spinner_item, gateList);

            gateInfoSpinner.setAdapter(gateArrayAdapter);

            gateInfoSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            // Items are GateInfo objects, which are JSONObjects, so selectedGate
                            // keeps the full gate record including outputRelayConfig.
                            selectedGate = (JSONObject) parent.getItemAtPosition(pos);
                            // Cleared first so actions from the previously selected gate do not
                            // carry over.
                            actions.clear();
                            try {
                                // Set Dynamic Spinner For Gates here
                                if (selectedGate.getString("outputRelayConfig").equals("two-way")) {
                                    // A two-way gate gets two actions, up labelled with openLabel
                                    // and down with closeLabel; any other outputRelayConfig value
                                    // gets the single impulse action.
                                    actions.add(new WidgetAction("up", openLabel));
                                    actions.add(new WidgetAction("down", closeLabel));
                                    populateActions();
                                    // Selecting the first entry lets Add proceed without the user
                                    // touching the action spinner, once its listener reports the
                                    // selection.
                                    actionSpinner.setSelection(0);
                                }
                                else {
                                    actions.add(new WidgetAction("impulse", operateLabel));
                                    populateActions();
                                    actionSpinner.setSelection(0);
                                }
                            } catch (Exception e){
                                if (DEBUG_LOGGING) Log.e("REMOOTIOWIDGET", "Error in dynamic spinner for gates ", e);
                            }

                            if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "GATES: New item selected - " + pos);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "GATES: NO item selected");
                            // Clearing both blocks Add until a new gate is chosen.
                            selectedGate = null;
                            selectedAction = null;
                        }
                    }
            );


            if (CurrentWidgetGatePrefs != null) {
                try {
                    String currentWidgetGateName = CurrentWidgetGatePrefs.getString("gateName");
                    // If several gates share the saved name, the loop keeps the last match's
                    // index.
                    int gateSelection = -1;
                    for (int i = 0; i < gateList.size(); i++) {
                        if (currentWidgetGateName.equals(gateList.get(i).getString("gateName"))) {
                            gateSelection = i;
                        }
                    }
                    // Index 0 is already the spinner's initial position, so only later matches
                    // need setSelection; -1 means the saved gate name is no longer in the list.
                    if (gateSelection != -1 && gateSelection > 0 && gateSelection < gateList.size()) {
                        gateInfoSpinner.setSelection(gateSelection);
                    }
                } catch (Exception e) {
                    if (DEBUG_LOGGING) Log.i("REMOOTIOWIDGET", "Error while trying to pre select CurrentWidgetGatePrefs", e);
                }
            }
        }
        else {
            (findViewById(R.id.gateinfo_list_spinner)).setVisibility(View.GONE);
            (findViewById(R.id.add_button)).setVisibility(View.GONE);
        }
    }
}
