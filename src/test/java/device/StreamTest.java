package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import app.audio.stream.AudioPlayer;
import app.audio.stream.VideoListener;

import com.dordato.ipclibrary.video.VideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.Callback;
import testsupport.Cameras;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    static final String LOUD = "A1B2C3D4E5F6G7H8I9J0KL8AAAA";
    static final String QUIET = "E1B2C3D4E5F6G7H8I9J0KL8EEEE";

    private static List<Integer> played(String uid) throws Exception {
        device.control.DeviceManager.getInstance();
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'},"
                + "{'uid':'" + QUIET + "','user':'u','password':'p','audioLevel':0}]");
        IvyDevice device = DeviceLayerTest.device(uid, "u", "p");
        Callback<Object> opened = new Callback<>();
        device.openAudio(opened);
        assertEquals("success null", opened.await());

        List<Integer> writes = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            synchronized (writes) {
                writes.add(data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        AudioPlayer player = new AudioPlayer(device, false);
        player.start();
        Thread.sleep(700);
        player.stop();
        ShadowAudioTrack.removeAudioDataListener(listener);
        return writes;
    }

    @Test
    public void audioIsPlayedIn960ByteFrames() throws Exception {
        List<Integer> writes = played(LOUD);
        assertTrue(writes.toString(), writes.size() >= 3);
        for (int length : writes) {
            assertEquals(960, length);
        }
    }

    @Test
    public void framesUnderTheEnergyThresholdAreNotPlayed() throws Exception {
        assertEquals(new ArrayList<Integer>(), played(QUIET));
    }

    @Test
    public void videoOpensDecodesMeasuresFlowAndCloses() throws Exception {
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'}]");
        IvyDevice device = DeviceLayerTest.device(LOUD, "u", "p");
        assertEquals("success null", DeviceLayerTest.login(device));
        List<String> events = new ArrayList<>();
        VideoListener listener = new VideoListener() {
            public void openVideoFail(int code) { events.add("openFail " + code); }
            public void openVideoSucc() { events.add("open"); }
            public void closeVideoSucc() { events.add("close"); }
            public void closeVideoFail(int code) { events.add("closeFail " + code); }
            public void netFlowSpeedRefresh(String speed) { events.add("speed " + speed); }
            public void firstFrameDone(Bitmap bmp) { events.add("first " + bmp.getWidth() + "x" + bmp.getHeight()); }
        };
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication(), null);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
        view.openVideo(device, listener);
        for (int i = 0; i < 50 && !events.toString().contains("first"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        int flow = view.getCurrFlowValue();
        view.closeVideo();
        for (int i = 0; i < 50 && !events.contains("close"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), events.contains("open") && events.contains("close"));
        assertTrue(events.toString(), events.contains("first 640x360"));
        assertTrue("flow " + flow, flow > 0);
    }
}
