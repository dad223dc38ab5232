/*
 * Wraps one gate's JSON so an ArrayAdapter labels it by gateName.
 */
package com.dalmelia.app;

import org.json.JSONException;
import org.json.JSONObject;

public class GateInfo extends JSONObject {
    public GateInfo(JSONObject from) throws JSONException {
        // Copies through the JSON text, so later changes to from do not affect this object.
        super(from.toString());
    }

    public String toString() {
        String returnStr = "";
        try {
            // A gate without gateName shows as an empty string.
            returnStr = this.getString("gateName");
        } catch (Exception e) {

        }
        return returnStr;
    }
}
