// Stand-in for the cameras behind the vendor's native BCNetSDK library (libBCNetSDK, built for
// Android, not served): a simulated camera service used by the Robolectric shadows in this folder.
// Its cameras come from the JSON file named by the system property "bcnet.cameras", an array of
// {id, user, password, alias, Cameratype, enc_profile, online}; they sit on 127.0.0.1.
package simulated.bcnet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

final class BcCameras {
    static final class Camera {
        String id;
        String alias;
        int cameraType;
        Integer encProfile;
        boolean online;
        int flip;
        final Map<String, String> users = new LinkedHashMap<>();
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<>();
    private static String loadedFrom;

    private BcCameras() {
    }

    /** The cameras of the current file, read again whenever the property names another one. */
    static synchronized Map<String, Camera> all() {
        String path = System.getProperty("bcnet.cameras");
        if (path != null && !path.equals(loadedFrom)) {
            cameras.clear();
            loadedFrom = path;
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    Camera c = new Camera();
                    c.id = o.getString("id");
                    c.alias = o.optString("alias", c.id);
                    c.cameraType = o.optInt("Cameratype", 0);
                    c.encProfile = o.has("enc_profile") ? o.getInt("enc_profile") : null;
                    c.online = o.optBoolean("online", true);
                    c.users.put(o.optString("user", "admin"), o.optString("password", ""));
                    cameras.put(c.id, c);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cameras file " + path, e);
            }
        }
        return cameras;
    }
}
