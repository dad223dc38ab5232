/*
 * JSONObject subclass holding one widget's saved gate and action; the string constructor throws
 * JSONException on malformed text, and toJsonString returns the same text as toString.
 */
package com.dalmelia.app;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetGatePref extends JSONObject {
    public WidgetGatePref() {
        super();
    }

    public WidgetGatePref(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String toJsonString() {
        return this.toString();
    }
}
