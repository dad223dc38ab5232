/*
 * Robolectric tests of CameraConnection against a simulated camera list. They check that the
 * camera's config reply fills in the config and status, and that SDK events map to status text.
 * They also check that real-time and playback packets reach the player only when their 32-byte
 * header and declared length fit the received data.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;

import com.calvito.Player;
import com.zendenia.Device;
import com.zendenia.DeviceFactory;

import config.CameraConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import com.facebook.react.bridge.ReactApplicationContext;

import simulated.bcnet.ShadowPlayer;
import testsupport.Cameras;

@RunWith(RobolectricTestRunner.class)
public class CameraConnectionTest {
    private CameraConnection connection;

    @Before
    public void setUp() {
        // The simulated camera's alias, type and enc_profile are the values
        // configRepliesSetAliasTypeAndEncoding expects back.
        Cameras.use("bcnet.cameras", "[{'id':'gate','user':'admin','password':'pw','alias':'Gate','Cameratype':3,'enc_profile':1}]");
        CameraConfig config = new CameraConfig();
        config.setCameraId("gate");
        config.setUser("admin");
        config.setPassword("pw");
        config.setContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        connection = new CameraConnection();
        connection.setConfig(config);
        connection.createDevice();
        // played is static and outlives each test, so it is emptied here while holding its
        // monitor.
        synchronized (ShadowPlayer.played) {
            ShadowPlayer.played.clear();
        }
    }

    /**
     * Builds a 32-byte header followed by payload zero bytes, in native byte order. Type sits at
     * offset 4, the millisecond part at offset 6 as a short, seconds at offset 8, and the declared
     * payload length at offset 16.
     */
    static byte[] packet(int type, int ms, int secs, int declaredLength, int payload) {
        ByteBuffer b = ByteBuffer.allocate(32 + payload).order(ByteOrder.nativeOrder());
        b.putInt(0).put((byte) type).put((byte) 0).putShort((short) ms).putInt(secs).putInt(0).putInt(declaredLength);
        return b.array();
    }

    @Test
    public void configRepliesSetAliasTypeAndEncoding() throws Exception {
        connection.start();
        // Polls for up to 200 × 10 ms = 2 s for the reply from the connection's own thread.
        for (int i = 0; i < 200 && connection.encType == 0; i++) {
            Thread.sleep(10);
        }
        // Runs the tasks queued on the main looper, so the updates posted there are applied before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("Gate", connection.getConfig().getAlias());
        assertEquals(3, connection.getConfig().getCameraType());
        assertEquals(1, connection.encType);
        assertEquals("connected", connection.getStatusText());
    }

    @Test
    public void callbacksOnTheDeviceReachItsObserver() {
        Device device = new DeviceFactory().createDevice("gate", connection);
        device.onSDKEvent(-23);
        assertEquals("conn_error_usercheck", connection.getStatusText());
    }

    @Test
    public void realTimeFramesAreParsedIntoThePlayer() {
        // With the stream not open, a valid frame is ignored.
        connection.onRealData(0, packet(0, 345, 12, 10, 10), 42);
        assertEquals(new ArrayList<String>(), ShadowPlayer.played);

        connection.streamOpen = true;
        connection.player = Player.createH264Player(connection);
        connection.onRealData(0, packet(0, 345, 12, 10, 10), 42);
        connection.onRealData(0, packet(1, 5, 12, 8, 8), 40);
        connection.onRealData(0, packet(6, 999, 0, 4, 4), 36);
        // These three are dropped: a declared 11 bytes exceeds the 10 received, -1 is negative,
        // and 31 bytes is shorter than the header.
        connection.onRealData(0, packet(1, 0, 0, 11, 10), 42);
        connection.onRealData(0, packet(1, 0, 0, -1, 10), 42);
        connection.onRealData(0, new byte[31], 31);
        // The timestamps join seconds and milliseconds: 12 s and 345 ms give 12345, and 12 s and 5
        // ms give 12005.
        assertEquals(Arrays.asList("1 12345 10 true", "1 12005 8 false", "0 999 4 true"), ShadowPlayer.played);
    }

    @Test
    public void playbackPacketsOutsideTheirBoundsAreDropped() {
        connection.onPlayBackData(0, new byte[31], 31);
        connection.onPlayBackData(0, packet(0, 0, 0, 11, 10), 42);
        connection.onPlayBackData(0, packet(0, 0, 0, -3, 10), 42);
        assertEquals(new ArrayList<String>(), ShadowPlayer.played);
    }
}
