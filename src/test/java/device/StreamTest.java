/*
 * Runs audio and video playback against simulated cameras under Robolectric. played loads a
 * two-camera list, opens audio on the chosen camera, plays it through AudioPlayer for about 700 ms
 * and returns the byte count of each AudioTrack write seen by a ShadowAudioTrack listener. The
 * video tests attach VideoSurfaceView to a 640x360 SurfaceTexture, open a logged-in device and
 * keep idling the main looper so callbacks posted there run. showing and idleFor hold that setup
 * and idle loop for the tests that use several views or a custom decoder.
 */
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import testsupport.Callback;
import testsupport.Cameras;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    /**
     * LOUD has the same uid as DeviceLayerTest.HOME; QUIET differs by its audioLevel of 0 in the
     * list.
     */
    static final String LOUD = "A1B2C3D4E5F6G7H8I9J0KL8AAAA";
    static final String QUIET = "E1B2C3D4E5F6G7H8I9J0KL8EEEE";

    private static List<Integer> played(String uid) throws Exception {
        // As in DeviceLayerTest, the manager singleton is obtained before the camera list is
        // written.
        device.control.DeviceManager.getInstance();
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'},"
                + "{'uid':'" + QUIET + "','user':'u','password':'p','audioLevel':0}]");
        IvyDevice device = DeviceLayerTest.device(uid, "u", "p");
        Callback<Object> opened = new Callback<>();
        device.openAudio(opened);
        assertEquals("success null", opened.await());

        List<Integer> writes = new ArrayList<>();
        // Records only each write's length; the list is locked because writes come from the
        // player's thread.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            synchronized (writes) {
                writes.add(data.length);
            }
        };
        // The audio data listener registry is static, so the listener is removed after stop to
        // keep later tests from feeding this list.
        ShadowAudioTrack.addAudioDataListener(listener);
        AudioPlayer player = new AudioPlayer(device, false);
        player.start();
        // The 700 ms window is what lets LOUD produce at least three writes.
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
        // The value after the six-character marker in the last matching IvySdk log line is taken
        // as the measured energy, so later lines override earlier ones.
        double energy = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IvySdk")) {
            int at = item.msg.indexOf("当前帧序号：");
            if (at >= 0) {
                energy = Double.parseDouble(item.msg.substring(at + 6));
            }
        }
        assertEquals("mean magnitude of the 6000-level tone over 32768, per byte pair", 0.0291, energy, 0.002);
    }

    @Test
    public void framesUnderTheEnergyThresholdAreNotPlayed() throws Exception {
        // QUIET's frames stay under the threshold, so not a single write reaches the track.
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
        // No window lays the view out, so the texture is set and its availability callback is
        // called by hand with 640x360, the size the first frame is later expected to have.
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication(), null);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
        view.openVideo(device, listener);
        // Up to 50 rounds of 20 ms, about one second; idling the main looper delivers the listener
        // calls posted there.
        for (int i = 0; i < 50 && !events.toString().contains("first"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The flow value is sampled while the video is still open.
        int flow = view.getCurrFlowValue();
        view.closeVideo();
        // Waits the same way for closeVideoSucc before the events are checked.
        for (int i = 0; i < 50 && !events.contains("close"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), events.contains("open") && events.contains("close"));
        assertTrue(events.toString(), events.contains("first 640x360"));
        assertTrue("flow " + flow, flow > 0);
    }

    /** A view showing the LOUD camera on a device of its own; first frames go to firstFrames. */
    private static VideoSurfaceView showing(List<Bitmap> firstFrames) {
        IvyDevice device = DeviceLayerTest.device(LOUD, "u", "p");
        assertEquals("success null", DeviceLayerTest.login(device));
        VideoSurfaceView view = new VideoSurfaceView(RuntimeEnvironment.getApplication(), null);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
        view.openVideo(device, new VideoListener() {
            public void openVideoFail(int code) { }
            public void openVideoSucc() { }
            public void closeVideoSucc() { }
            public void closeVideoFail(int code) { }
            public void netFlowSpeedRefresh(String speed) { }
            public void firstFrameDone(Bitmap bmp) { firstFrames.add(bmp); }
        });
        return view;
    }

    /**
     * Sleeps in 20 ms steps and idles the main looper after each step until ms have passed; with
     * ms of 0 or less nothing runs.
     */
    private static void idleFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void closingOneViewLeavesTheOtherDecoding() throws Exception {
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'}]");
        VideoSurfaceView first = showing(new ArrayList<>());
        VideoSurfaceView second = showing(new ArrayList<>());
        idleFor(300);
        first.closeVideo();
        long before = second.lastFrameTime;
        idleFor(300);
        assertTrue(second.lastFrameTime > before);
        second.closeVideo();
    }

    @Test
    public void softwareDecodingHandsTheListenerAPictureThatOutlivesTheVideo() throws Exception {
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'}]");
        // The reported build model is set before the view opens; the software decoding named by
        // this test depends on it.
        ShadowBuild.setModel("Redmi 6 Pro");
        List<Bitmap> firstFrames = new ArrayList<>();
        VideoSurfaceView view = showing(firstFrames);
        // Waits at most 50 rounds of idleFor(20) for the first frame.
        for (int i = 0; i < 50 && firstFrames.isEmpty(); i++) {
            idleFor(20);
        }
        // The bitmap handed to the listener must still report its width and not be recycled after
        // closeVideo.
        view.closeVideo();
        assertEquals(640, firstFrames.get(0).getWidth());
        assertTrue("recycled with the video", !firstFrames.get(0).isRecycled());
    }

    @Test
    public void aDecoderWithNoOutputYetIsFedFreshFrames() throws Exception {
        Cameras.use("ivyio.cameras", "[{'uid':'" + LOUD + "','user':'u','password':'p'}]");
        List<Integer> fed = new ArrayList<>();
        // Registers an H.264 decoder with a 1 MiB input and a 1024-byte output buffer. The codec
        // only records how many bytes each input holds and writes no output.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1024, (in, out) -> {
            synchronized (fed) {
                fed.add(in.remaining());
            }
        }));
        VideoSurfaceView view = showing(new ArrayList<>());
        idleFor(400);
        view.closeVideo();
        synchronized (fed) {
            // More than one distinct input size means different frames were queued while no output
            // came, not one frame resubmitted.
            assertTrue(fed.size() + " inputs", new HashSet<>(fed).size() > 1);
        }
    }
}
