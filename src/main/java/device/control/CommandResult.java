/*
 * Pairs a native result code with its parsed JSON reply, which may be null.
 */
package device.control;

import org.json.JSONObject;

public class CommandResult {
    public int code;
    public JSONObject payload;
}
