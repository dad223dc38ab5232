/*
 * Tests of the UID-addressed camera module. A view with a cameraConfig prop adds a camera to
 * CameraManager. DalmeliaFoscamModule then reports status and abilities, sets up factory devices
 * on the LAN, sets LED and audio toggles, and opens, refreshes and closes streams. Status changes
 * go to JavaScript as cameraChange events tagged with the view's React tag. CameraManager is
 * shared across tests, so cameras are removed both before and after each one. Module work finishes
 * on other threads, so tests await promises or poll JsLog.
 */
package com.melvelin.remootiofoscam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.facebook.react.bridge.WritableNativeMap;
import com.ivyio.crypto.IvyCryptoJni;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Response;

import app.camera.CameraManager;
import device.IvyDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import testsupport.Cameras;
import testsupport.JsLog;
import testsupport.ReactViews;
import testsupport.RecordingPromise;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class FoscamTest {
    /**
     * UIDs of the cameras listed in setUp: HOME logs in as admin/secret, NEW is in factory state,
     * OFF is offline and SIDE is a second reachable camera.
     */
    static final String HOME = "A1B2C3D4E5F6G7H8I9J0KL8AAAA";
    static final String NEW = "B1B2C3D4E5F6G7H8I9J0KLCBBBB";
    static final String OFF = "D1B2C3D4E5F6G7H8I9J0KL8DDDD";
    static final String SIDE = "E1B2C3D4E5F6G7H8I9J0KL8EEEE";

    private RunningApp app;
    private DalmeliaFoscamModule module;
    private DalmeliaFoscamViewManager manager;

    /**
     * Also called from setUp, so a camera left by an earlier test is gone before a new one starts.
     * "NOT-IN-THE-FILE" is included because one test adds it through a view.
     */
    @After
    public void removeCameras() {
        for (String id : new String[] {HOME, NEW, OFF, SIDE, "NOT-IN-THE-FILE"}) {
            CameraManager.getInstance().removeCamera(id);
        }
    }

    @Before
    public void setUp() {
        Cameras.use("ivyio.cameras", "[{'uid':'" + HOME + "','user':'admin','password':'secret','ability':[263680,0,0]},"
                + "{'uid':'" + NEW + "','factory':true},"
                + "{'uid':'" + OFF + "','user':'admin','password':'pw','online':false},"
                + "{'uid':'" + SIDE + "','user':'admin','password':'pw'}]");
        removeCameras();
        app = RunningApp.start();
        module = app.module(DalmeliaFoscamModule.class);
        manager = ReactViews.manager(app, DalmeliaFoscamViewManager.class);
    }

    /**
     * Setting cameraConfig on a view created under a React tag adds the camera, and that camera's
     * events then carry the tag.
     */
    private CameraView view(int tag, String id, String user, String pw) throws Exception {
        CameraView view = (CameraView) ReactViews.create(app, manager, tag);
        ReactViews.setProp(manager, view, "cameraConfig", ReactViews.map("id", id, "user", user, "pw", pw, "cameraName", "Cam"));
        return view;
    }

    /**
     * Awaits because status settles after getCameraStatus returns.
     */
    private RecordingPromise status(String id) {
        RecordingPromise p = new RecordingPromise();
        module.getCameraStatus(id, p);
        return p.await();
    }

    @Test
    public void statusMapsLoginAndAbilities() throws Exception {
        view(11, HOME, "admin", "secret");
        WritableNativeMap connected = (WritableNativeMap) status(HOME).value;
        assertEquals("connected", connected.get("status"));
        // The support flags follow HOME's listed ability values, and the LED reads as off at
        // first.
        assertEquals(1, connected.get("audioSupport"));
        assertEquals(1, connected.get("microphoneSupport"));
        assertEquals(0, connected.get("duplexSupport"));
        assertEquals(1, connected.get("ledSupport"));
        assertEquals(0, connected.get("ledOn"));

        // Removing HOME first makes the new view create a fresh camera that logs in with the wrong
        // password.
        CameraManager.getInstance().removeCamera(HOME);
        view(12, HOME, "admin", "wrong");
        assertEquals("conn_error_usercheck", ((WritableNativeMap) status(HOME).value).get("status"));
        // A factory device logged into with the password generated from its UID reports
        // device_reset.
        view(13, NEW, "admin", IvyCryptoJni.generatePassword(NEW));
        assertEquals("device_reset", ((WritableNativeMap) status(NEW).value).get("status"));
        view(14, OFF, "admin", "pw");
        assertEquals("disconnected", ((WritableNativeMap) status(OFF).value).get("status"));
        // An id missing from the camera list reports unknown and no LED support.
        view(15, "NOT-IN-THE-FILE", "admin", "pw");
        WritableNativeMap unknown = (WritableNativeMap) status("NOT-IN-THE-FILE").value;
        assertEquals("unknown", unknown.get("status"));
        assertEquals(0, unknown.get("ledSupport"));
    }

    @Test
    public void setupOnTheNetworkChangesTheFactoryPassword() {
        RecordingPromise setup = new RecordingPromise();
        module.findAndSetupDeviceOnNetwork(NEW, "owner", "n3w", setup);
        assertEquals("done", setup.await().value);
        // A separate IvyDevice logging in with owner/n3w and getting 0 shows the setup stored the
        // new credentials on the camera.
        IvyDevice owner = new IvyDevice();
        owner.uid = NEW;
        owner.userName = "owner";
        owner.password = "n3w";
        assertEquals(0, owner.login());

        // A camera already using the given credentials resolves "done". Wrong credentials reject,
        // and an offline UID is not found on the LAN.
        RecordingPromise already = new RecordingPromise();
        module.findAndSetupDeviceOnNetwork(HOME, "admin", "secret", already);
        assertEquals("done", already.await().value);
        RecordingPromise refused = new RecordingPromise();
        module.findAndSetupDeviceOnNetwork(HOME, "admin", "wrong", refused);
        assertEquals("Could not connect to camera 3", refused.await().rejectMessage);

        RecordingPromise missing = new RecordingPromise();
        module.findAndSetupDeviceOnNetwork(OFF, "owner", "n3w", missing);
        assertTrue(missing.rejectMessage.startsWith("Device not found in LAN"));
    }

    private static List<String> cameraChanges() {
        return JsLog.containing("cameraChange");
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * posted events reach JsLog.
     */
    private static void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 250 && !JsLog.messages().toString().contains(text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Logs in on its own and reads the LED through a getLedEnableState CGI call, so it checks the
     * device itself and not the module's stored flag.
     */
    private static int led(String uid) {
        IvyDevice probe = new IvyDevice();
        probe.uid = uid;
        probe.userName = "admin";
        probe.password = "secret";
        probe.login();
        Response response = new Response();
        IvyIoSdkJni.doCGI(probe.getHandle(), "cmd=getLedEnableState", response, 1000);
        return response.resp.contains("<isEnable>1<") ? 1 : 0;
    }

    @Test
    public void togglesAreStoredAndReappliedWhenAStreamOpens() throws Exception {
        view(21, HOME, "admin", "secret");
        RecordingPromise led = new RecordingPromise();
        module.setLedOn(HOME, false, led);
        assertEquals("done", led.value);
        module.setAudioOn(HOME, true, new RecordingPromise());
        // The sleep gives the audio call time to finish. Setting the stored ledOn flag to true
        // after turning the LED off means a reading of 1 after opening proves the stream reapplied
        // the stored toggle.
        Thread.sleep(100);
        CameraManager.getInstance().findCamera(HOME).ledOn = true;

        RecordingPromise open = new RecordingPromise();
        module.openCameraStream(HOME, true, open);
        assertEquals("done", open.value);
        waitFor("statuschange, data=streaming");
        // The first cameraChange after opening must be streaming on tag 21.
        assertTrue(cameraChanges().toString(), cameraChanges().get(0).contains("[21, cameraChange, {type=statuschange, data=streaming}]"));
        Thread.sleep(200);
        assertEquals(1, led(HOME));

        module.closeCameraStream(HOME, new RecordingPromise());
        waitFor("data=connected");
        // Closing the stream must send connected as the second event.
        assertTrue(cameraChanges().toString(), cameraChanges().get(1).contains("data=connected"));
    }

    @Test
    public void eachViewGetsTheEventsOfItsOwnCamera() throws Exception {
        // With views for two cameras, opening HOME's stream must send its first event on tag 51
        // only.
        view(51, HOME, "admin", "secret");
        view(52, SIDE, "admin", "pw");
        module.openCameraStream(HOME, true, new RecordingPromise());
        waitFor("data=streaming");
        assertTrue(cameraChanges().toString(), cameraChanges().get(0).contains("[51, cameraChange, {type=statuschange, data=streaming}]"));
    }

    @Test
    public void aRefreshingStreamClosesAtItsFirstFrame() throws Exception {
        CameraView view = view(31, HOME, "admin", "secret");
        VideoSurfaceView surface = view.getSurfaceView();
        // Giving the surface a texture and reporting it available at 320x180 lets frames be drawn,
        // so a first frame can arrive.
        surface.setSurfaceTexture(new SurfaceTexture(0));
        surface.onSurfaceTextureAvailable(surface.getSurfaceTexture(), 320, 180);

        // Returning to the foreground refreshes the stream. It must send exactly two changes,
        // refreshing and then connected once the first frame closes it, and the refreshing flag
        // must end up cleared.
        module.appEnterForegroundSDKCallback(new RecordingPromise());
        waitFor("data=connected");
        List<String> changes = cameraChanges();
        assertEquals(2, changes.size());
        assertTrue(changes.get(0).contains("data=refreshing"));
        assertTrue(changes.get(1).contains("data=connected"));
        assertTrue(!CameraManager.getInstance().findCamera(HOME).refreshing);
    }

    @Test
    public void unknownIdsRejectAndRemovedCamerasAreGone() throws Exception {
        view(41, HOME, "admin", "secret");
        RecordingPromise snapshot = new RecordingPromise();
        module.getCameraSnapshot(HOME, snapshot);
        assertEquals("resolved done", snapshot.toString());
        RecordingPromise removed = new RecordingPromise();
        // Removal resolves "done" and drops the camera from CameraManager.
        module.removeCamera(HOME, removed);
        assertEquals("done", removed.value);
        assertNull(CameraManager.getInstance().findCamera(HOME));

        // After removal, each of these six calls must reject with code "error" and message "Camera
        // not found".
        RecordingPromise[] calls = new RecordingPromise[6];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = new RecordingPromise();
        }
        module.getCameraStatus(HOME, calls[0]);
        module.openCameraStream(HOME, false, calls[1]);
        module.closeCameraStream(HOME, calls[2]);
        module.setMicrophoneOn(HOME, true, calls[3]);
        module.configureCameraFlipping(HOME, true, false, calls[4]);
        module.getCameraSnapshot(HOME, calls[5]);
        for (RecordingPromise call : calls) {
            assertEquals("rejected error: Camera not found", call.toString());
        }
    }
}
