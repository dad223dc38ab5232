// Robolectric shadow standing in for the native video player of com.calvito.Player (libPlayer, a
// renderer built for Android, not served): it gives each player created a handle of its own, keeps
// the video type it was created with, and records the frames it is handed.
package simulated.bcnet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.calvito.Player", isInAndroidSdk = false)
public class ShadowPlayer {
    /** "type timestamp length key" of each frame pushed for playing, oldest first. */
    public static final List<String> played = new ArrayList<>();

    /** The video type (0 H.264, 1 H.265) of each player created, by its handle (1, 2, ...). */
    public static final Map<Long, Integer> created = new HashMap<>();

    @Implementation
    protected long nativeCreatePlayer(Object player, int videoType) {
        synchronized (created) {
            long handle = created.size() + 1;
            created.put(handle, videoType);
            return handle;
        }
    }

    @Implementation
    protected void nativePlayerPushPlay(long player, int streamType, long dts, byte[] data, int len, boolean isKey) {
        synchronized (played) {
            played.add(streamType + " " + dts + " " + len + " " + isKey);
        }
    }
}
