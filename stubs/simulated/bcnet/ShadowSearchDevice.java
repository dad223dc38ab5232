// Robolectric shadow standing in for the native side of com.zendenia.SearchDevice (libBCNetSDK,
// not served): a search reports each online simulated camera, see BcCameras.
package simulated.bcnet;

import com.zendenia.SearchDevice;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.zendenia.SearchDevice", isInAndroidSdk = false)
public class ShadowSearchDevice {
    private static final Map<Long, SearchDevice> searches = new HashMap<>();
    private static long next = 1;

    @Implementation
    protected synchronized long nativeSearchCreate(Object obj) {
        searches.put(next, (SearchDevice) obj);
        return next++;
    }

    @Implementation
    protected synchronized void nativeSearchDelete(long ptr) {
        searches.remove(ptr);
    }

    @Implementation
    protected void nativeSearchSearchDevice(long ptr) {
        SearchDevice search = searches.get(ptr);
        for (BcCameras.Camera camera : BcCameras.all().values()) {
            if (camera.online && search != null) {
                try {
                    search.onSearchResult(new JSONObject().put("id", camera.id).put("ip", "127.0.0.1")
                            .put("alias", camera.alias).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
