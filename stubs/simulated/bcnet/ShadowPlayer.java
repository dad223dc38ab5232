// Robolectric shadow standing in for the native video player of com.calvito.Player (libPlayer, a
// renderer built for Android, not served): it records the frames it is handed.
package simulated.bcnet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.calvito.Player", isInAndroidSdk = false)
public class ShadowPlayer {
    /** "type timestamp length key" of each frame pushed for playing, oldest first. */
    public static final List<String> played = new ArrayList<>();

    @Implementation
    protected void nativePlayerPushPlay(long player, int streamType, long dts, byte[] data, int len, boolean isKey) {
        synchronized (played) {
            played.add(streamType + " " + dts + " " + len + " " + isKey);
        }
    }
}
