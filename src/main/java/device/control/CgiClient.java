/*
 * Static wrappers around two native SDK calls that each block for a reply in response.resp. doCgi
 * sends a CGI string and flattens the XML reply into a JSONObject through parseResult. sendCommand
 * sends JSON parameters, adding a default channel, and parses the reply as JSON. Both return a
 * CommandResult holding the native code, with a payload only when the code is 0 and the reply is
 * non-empty.
 */
package device.control;

import android.text.TextUtils;
import android.util.Xml;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Response;

import java.io.StringReader;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import util.SdkLogger;

public class CgiClient {

    /**
     * 解析xml文本
     *
     * @param response xml文本
     * @return JSON对象
     */
    private static JSONObject parseResult(String response) {
        // Filled as tags are read; on any parse or decode failure the exception is logged and
        // whatever was collected so far is returned, so the result is partial or empty but never
        // null.
        JSONObject jsonObject = new JSONObject();
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(response));

            int pullState = xmlParser.getEventType();

            while (pullState != XmlPullParser.END_DOCUMENT) {
                switch (pullState) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:     //开始元素事件
                        // Every element except the CGI_Result root becomes a key; nextText throws
                        // if the element has child elements, which ends parsing through the catch,
                        // and a repeated tag name overwrites the earlier value.
                        if (xmlParser.getName() != null && !xmlParser.getName().equals("CGI_Result")) {
                            String tagValue = xmlParser.nextText();
                            // replace '+'
                            tagValue = tagValue.replace('+', ' ');
                            // decode url
                            tagValue = URLDecoder.decode(tagValue, "UTF-8");
                            // Example: <name>a%20b+c</name> becomes "a%20b c" after the replace
                            // and "a b c" after decoding, stored under name.
                            jsonObject.put(xmlParser.getName(), tagValue);
                        }
                        break;
                    case XmlPullParser.END_TAG:       //结束元素事件
                        break;
                }
                pullState = xmlParser.next();
            }
        } catch (Exception e) {
            SdkLogger.error("analyseResult exception,response=" + response);
            e.printStackTrace();
        }
        SdkLogger.debug("analyseResult.jsonObj=" + jsonObject);
        return jsonObject;
    }

    /**
     * 调用CGI设备指令
     *
     * @param handle in 句柄
     * @param cgi    in 参数字符串
     * @return 指令执行结果
     */
    public static CommandResult doCgi(int handle, String cgi) {
        Response response = new Response();

        SdkLogger.debug("IvyIoSdkJni.doCGI start.");
        int code = IvyIoSdkJni.doCGI(handle, cgi, response, 30000);
        SdkLogger.debug("IvyIoSdkJni.doCGI end.  result=" + code + ",handler=" + handle + ",cgi=" + cgi + ",response=" + response.resp);

        JSONObject jsonObject = null;
        // Any nonzero code or empty reply leaves payload null, so callers must check code before
        // reading payload.
        if (0 == code && !TextUtils.isEmpty(response.resp)) {
            jsonObject = parseResult(response.resp);
        }

        CommandResult commandResult = new CommandResult();
        commandResult.code = code;
        commandResult.payload = jsonObject;

        return commandResult;
    }

    /**
     * 调用设备指令
     *
     * @param handle      in 句柄
     * @param cmd         in 命令
     * @param commandData in 参数数据
     * @return 指令执行结果
     */
    public static CommandResult sendCommand(int handle, int cmd, String commandData) {
        Response response = new Response();
        JSONObject commandObj = null;
        JSONObject param = null;
        try {
            // Null or empty commandData gives an empty object; malformed JSON throws here, leaves
            // param null, and an empty string is then sent.
            if (TextUtils.isEmpty(commandData)) {
                param = new JSONObject();
            } else {
                param = new JSONObject(commandData);
            }

            // isNull is true both for a missing key and for JSON null, so either way channel
            // becomes 255; e.g. {"x":1} is sent with x 1 and channel 255.
            if (param.isNull("channel")) {
                param.put("channel", 255);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkLogger.debug("IvyIoSdkJni.sendCommand start. cmd= " + cmd);
        int code = IvyIoSdkJni.sendCommand(handle, cmd, (param == null) ? "" : param.toString(), response, 30000);
        SdkLogger.debug("IvyIoSdkJni.sendCommand end.  result=" + code + ",handler=" + handle + ",cmd=" + cmd + ",cmdData=" + commandData + ",response=" + response.resp);

        // A reply that is not valid JSON is logged and leaves payload null while code stays 0.
        if (0 == code && !TextUtils.isEmpty(response.resp)) {
            try {
                commandObj = new JSONObject(response.resp);
            } catch (JSONException e) {
                e.printStackTrace();
                SdkLogger.error("IvyIoSdkJni.sendCommand error, response format error.");
            }
        }

        CommandResult commandResult = new CommandResult();
        commandResult.code = code;
        commandResult.payload = commandObj;
        return commandResult;
    }
}
