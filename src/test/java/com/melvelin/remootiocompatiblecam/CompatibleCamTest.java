/*
 * Tests of the camera module and its view manager. A React view given a cameraConfig prop makes
 * CameraManager connect that camera. DalmeliaCompatibleCamModule promises then report its status
 * text, snapshot, params, stream player and settings. In the list passed to Cameras.use, yard logs
 * in with "pw", hall is later given the wrong password, shed is offline and ghost is absent.
 * CameraManager is a singleton shared across tests, so setUp removes every camera left before it
 * and calls initCameraSdk before any view is made. Connecting happens off the test thread, so the
 * helpers poll with sleeps.
 */
package com.melvelin.remootiocompatiblecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.camera2.CameraConnection;
import app.camera2.CameraManager;

import com.calvito.HGLSurfaceView;
import com.zendenia.Commands;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import simulated.bcnet.ShadowPlayer;
import testsupport.Cameras;
import testsupport.JsLog;
import testsupport.ReactViews;
import testsupport.RecordingPromise;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class CompatibleCamTest {
    private RunningApp app;
    private DalmeliaCompatibleCamModule module;
    private DalmeliaCameraViewManager manager;

    @Before
    public void setUp() {
        Cameras.use("bcnet.cameras", "[{'id':'yard','user':'admin','password':'pw','alias':'Yard','Cameratype':2},"
                + "{'id':'hall','user':'admin','password':'pw','enc_profile':1},"
                + "{'id':'shed','user':'admin','password':'pw','online':false}]");
        // The cameras are copied to an array first, so removal does not change the collection
        // being iterated.
        for (CameraConnection old : CameraManager.getInstance().getCameras().toArray(new CameraConnection[0])) {
            CameraManager.getInstance().removeCamera(old.getConfig().getDeviceId());
        }
        app = RunningApp.start();
        module = app.module(DalmeliaCompatibleCamModule.class);
        manager = ReactViews.manager(app, DalmeliaCameraViewManager.class);
        module.initCameraSdk(new RecordingPromise());
    }

    /**
     * Polls up to 200 times at 10 ms, about two seconds. It keeps waiting while the camera still
     * reads "connecting", or while its status field is 1 and no snapshotchange event for this tag
     * has been logged. The main looper is then idled so posted events reach JsLog.
     */
    private CameraConnection add(int tag, String id, String pw) throws Exception {
        CameraView view = (CameraView) ReactViews.create(app, manager, tag);
        ReactViews.setProp(manager, view, "cameraConfig", ReactViews.map("id", id, "user", "admin", "pw", pw, "cameraName", id));
        CameraConnection camera = CameraManager.getInstance().findCamera(id);
        String snapshotEvent = "[" + tag + ", cameraChange, {type=snapshotchange";
        for (int i = 0; i < 200 && (camera.getStatusText().equals("connecting") || camera.status == 1 && JsLog.containing(snapshotEvent).isEmpty()); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return camera;
    }

    /**
     * Returns the resolved map's text, or the promise's own text when it was rejected, such as
     * "rejected error: camera not present".
     */
    private String snapshotStatus(String id) {
        RecordingPromise p = new RecordingPromise();
        module.getCameraStatusSnapshot(id, p);
        return p.value == null ? p.toString() : p.value.toString();
    }

    @Test
    public void statusTextFollowsLoginAndSdkEvents() throws Exception {
        add(1, "yard", "pw");
        String yard = snapshotStatus("yard");
        // A connected camera reports both a status and a snapshot. Tag 1 must have logged a
        // connecting event and exactly one snapshotchange event.
        assertTrue(yard, yard.contains("status=connected") && yard.contains("snapshot="));
        assertTrue(JsLog.messages().toString().contains("[1, cameraChange, {type=statuschange, data=connecting}]"));
        assertEquals(1, JsLog.containing("[1, cameraChange, {type=snapshotchange").size());

        // A wrong password, an offline camera and an id missing from the list map to
        // conn_error_usercheck, conn_error_timeout and unknown.
        add(2, "hall", "wrong");
        assertEquals("{status=conn_error_usercheck}", snapshotStatus("hall"));
        add(3, "shed", "pw");
        assertEquals("{status=conn_error_timeout}", snapshotStatus("shed"));
        CameraConnection ghost = add(4, "ghost", "pw");
        assertEquals("{status=unknown}", snapshotStatus("ghost"));

        // SDK events fed in directly change the text: event 2 gives disconnected and event 3 gives
        // conn_error_failed. An id never added rejects.
        ghost.onSDKEvent(2);
        assertEquals("disconnected", ghost.getStatusText());
        ghost.onSDKEvent(3);
        assertEquals("conn_error_failed", ghost.getStatusText());
        assertEquals("rejected error: camera not present", snapshotStatus("nowhere"));
    }

    /**
     * Waits until the camera's encType field equals the expected codec, then opens the stream. The
     * surface is created only after that, which is when it receives its native player handle.
     */
    private long handleOnSurfaceAfterOpening(int tag, String id, int encType) throws Exception {
        CameraConnection camera = add(tag, id, "pw");
        for (int i = 0; i < 200 && (int) ReflectionHelpers.getField(camera, "encType") != encType; i++) {
            Thread.sleep(10);
        }
        HGLSurfaceView surface = camera.getConfig().getSurfaceView();
        RecordingPromise open = new RecordingPromise();
        module.openCameraStream(id, true, open);
        assertEquals("done", open.value);
        surface.surfaceCreated(surface.getHolder());
        return ReflectionHelpers.getField(surface, "nativePlayer");
    }

    @Test
    public void openStreamGivesTheSurfaceAPlayerOfTheCamerasCodec() throws Exception {
        long yard = handleOnSurfaceAfterOpening(8, "yard", 0);
        long hall = handleOnSurfaceAfterOpening(9, "hall", 1);
        // Each camera gets its own nonzero player. ShadowPlayer records the codec each one was
        // created with: 0 for yard and 1 for hall, whose config has enc_profile 1.
        assertTrue(yard != 0 && hall != 0 && yard != hall);
        assertEquals(Integer.valueOf(0), ShadowPlayer.created.get(yard));
        assertEquals(Integer.valueOf(1), ShadowPlayer.created.get(hall));
    }

    /**
     * The flip promise is read at once, but the params promise is awaited before its JSON "flip"
     * value is parsed.
     */
    private int flipAfter(Boolean horizontal, Boolean vertical) throws Exception {
        RecordingPromise flip = new RecordingPromise();
        module.configureCameraFlipping("yard", horizontal, vertical, flip);
        assertEquals("ok", flip.value);
        RecordingPromise params = new RecordingPromise();
        module.getCameraParams("yard", params);
        return new JSONObject((String) params.await().value).getInt("flip");
    }

    @Test
    public void flippingSendsHorizontalAsBitZeroAndVerticalAsBitOne() throws Exception {
        add(5, "yard", "pw");
        // Horizontal is bit 0 and vertical is bit 1, so both true give 1 + 2 = 3.
        assertEquals(0, flipAfter(false, false));
        assertEquals(1, flipAfter(true, false));
        assertEquals(2, flipAfter(false, true));
        assertEquals(3, flipAfter(true, true));
        RecordingPromise missing = new RecordingPromise();
        module.configureCameraFlipping("nowhere", true, true, missing);
        assertEquals("Camera not found", missing.rejectMessage);
    }

    @Test
    public void setPasswordsSettlesWithTheCamerasReply() throws Exception {
        CameraConnection yard = add(6, "yard", "pw");
        RecordingPromise refused = new RecordingPromise();
        module.setPasswords("yard", "admin-pw", "guest-pw", refused);
        // setPasswords stays pending until sendParamCallback delivers a BA_CGI_SET_USER reply. A
        // result of "-5" rejects with that code in the message.
        assertFalse("settled before the camera answered", refused.isSettled());
        module.sendParamCallback(yard, Commands.BA_CGI_SET_USER, "{\"result\":\"-5\"}");
        assertEquals("rejected error: Passwords not changed: -5", refused.toString());
        // Without a manual reply, the camera's own answer resolves it with "ok".
        RecordingPromise set = new RecordingPromise();
        module.setPasswords("yard", "admin-pw", "guest-pw", set);
        assertEquals("resolved ok", set.await().toString());
        RecordingPromise missing = new RecordingPromise();
        module.setPasswords("nowhere", "admin-pw", "guest-pw", missing);
        // An unknown id rejects with code "Error", capital E, and sets no value.
        assertEquals("rejected Error: Camera not found", missing.toString());
        assertNull(missing.value);

        RecordingPromise params = new RecordingPromise();
        module.getCameraParams("yard", params);
        assertTrue(new JSONObject((String) params.await().value).getString("alias").equals("Yard"));
        // Removing an unknown id still resolves "ok". Adding yard again with the new admin
        // password connects, so the password change was kept.
        module.removeCamera("yard", new RecordingPromise());
        RecordingPromise removedUnknown = new RecordingPromise();
        module.removeCamera("nowhere", removedUnknown);
        assertEquals("ok", removedUnknown.value);
        add(7, "yard", "admin-pw");
        assertTrue(snapshotStatus("yard").contains("status=connected"));
    }

    @Test
    public void wifiSoundPlaysThreeTimesThenResolves() {
        AtomicInteger writes = new AtomicInteger();
        // Only writes on the "voice-player" thread are counted, so other AudioTrack writes cannot
        // change the total.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            if (Thread.currentThread().getName().equals("voice-player")) {
                writes.incrementAndGet();
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        RecordingPromise sound = new RecordingPromise();
        module.configureWifiWithSound("HomeWifi", "secret", sound);
        assertEquals("ok", sound.await().value);
        ShadowAudioTrack.removeAudioDataListener(listener);
        // Three plays of two writes each, tones then silence, give 6.
        assertEquals("three plays, each tones then silence", 6, writes.get());

        // An empty SSID or an empty password rejects with its own message.
        RecordingPromise noSsid = new RecordingPromise();
        module.configureWifiWithSound("", "secret", noSsid);
        assertEquals("SSID is empty", noSsid.rejectMessage);
        RecordingPromise noPassword = new RecordingPromise();
        module.configureWifiWithSound("HomeWifi", "", noPassword);
        assertEquals("Password is empty", noPassword.rejectMessage);
    }
}
