/*
 * Collects the messages that Robolectric's ShadowLog captured under the tag "ReactNativeJS", where
 * the React Native stubs log their calls, in the order ShadowLog gives them; containing keeps only
 * those with the given substring.
 */
package testsupport;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the React Native stand-in handed to JavaScript (its "ReactNativeJS" log lines). */
public final class JsLog {
    private JsLog() {
    }

    public static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            out.add(item.msg);
        }
        return out;
    }

    public static List<String> containing(String text) {
        List<String> out = new ArrayList<>();
        for (String msg : messages()) {
            if (msg.contains(text)) {
                out.add(msg);
            }
        }
        return out;
    }
}
