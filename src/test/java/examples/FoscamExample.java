/*
 * Drives the camera module and its React view manager against two simulated cameras registered
 * through Cameras.use: one entry has credentials, and the other has only a factory flag. A view
 * made with React tag 7 gets a cameraConfig prop, and then call invokes each module method. Stream
 * open and close and the background and foreground steps are each followed by settle, so callbacks
 * posted to the main looper get delivered. The cameraChange events sent to JavaScript are printed
 * after those steps, and the run ends with a removal, an unknown id and a config carrying the
 * wrong password.
 */
package examples;

import com.melvelin.remootiofoscam.CameraView;
import com.melvelin.remootiofoscam.DalmeliaFoscamModule;
import com.melvelin.remootiofoscam.DalmeliaFoscamViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Cameras;
import testsupport.JsLog;
import testsupport.ReactViews;
import testsupport.RecordingPromise;
import testsupport.RunningApp;

/** React Native's part for the Foscam-style camera module, on two simulated cameras. */
@RunWith(RobolectricTestRunner.class)
public class FoscamExample {
    private DalmeliaFoscamModule module;

    /**
     * Any label that starts with getCameraStatus or findAndSetup goes through await even when the
     * promise is unsettled, and this includes the later "getCameraStatus(...)" variants; any other
     * unsettled promise prints "pending" without blocking.
     */
    private void call(String what, java.util.function.Consumer<RecordingPromise> method) {
        RecordingPromise p = new RecordingPromise();
        method.accept(p);
        System.out.println(what + ": " + (p.isSettled() || what.startsWith("getCameraStatus")
                || what.startsWith("findAndSetup") ? p.await() : "pending"));
    }

    /**
     * Lets about ms milliseconds of wall-clock time pass in 20 ms sleeps, running the main
     * looper's queued work after each one; settle(600), for example, gives roughly 30 rounds.
     */
    static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void cameraModule() throws Exception {
        String porch = "P0RCH1234567890ABCDEFG8PP01";
        String garage = "GARAGE1234567890ABCDEFC0001";
        // The camera list is JSON-like text with single quotes: the first entry has user,
        // password, an ability array and a model, and the second has only its uid and factory
        // flag.
        Cameras.use("ivyio.cameras", "[{'uid':'" + porch + "','user':'admin','password':'porch-pw','ability':[263680,0,0],'model':5012},"
                + "{'uid':'" + garage + "','factory':true}]");
        RunningApp app = RunningApp.start();
        module = app.module(DalmeliaFoscamModule.class);
        DalmeliaFoscamViewManager manager = ReactViews.manager(app, DalmeliaFoscamViewManager.class);
        CameraView view = (CameraView) ReactViews.create(app, manager, 7);
        System.out.println("view " + view.getId() + " holds " + view.getSurfaceView().getClass().getSimpleName());
        // The user and password match the simulated porch entry; the later prop that sets pw to
        // "wrong" differs only in that value.
        ReactViews.setProp(manager, view, "cameraConfig", ReactViews.map("id", porch, "user", "admin", "pw", "porch-pw", "cameraName", "Porch"));

        call("getCameraStatus", p -> module.getCameraStatus(porch, p));
        call("findAndSetupDeviceOnNetwork(garage)", p -> module.findAndSetupDeviceOnNetwork(garage, "owner", "garage-pw", p));
        call("getConfigureWifiQRCodeString", p -> module.getConfigureWifiQRCodeString("HomeWifi", "wifi-pw", "foscam", p));
        call("setAudioOn", p -> module.setAudioOn(porch, true, p));
        call("setLedOn", p -> module.setLedOn(porch, true, p));
        call("setMicrophoneOn", p -> module.setMicrophoneOn(porch, true, p));
        call("openCameraStream", p -> module.openCameraStream(porch, false, p));
        // The open stream gets time to report back before it is closed.
        settle(600);
        call("closeCameraStream", p -> module.closeCameraStream(porch, p));
        settle(400);
        call("appEnterBackgroundSDKCallback", p -> module.appEnterBackgroundSDKCallback(p));
        call("appEnterForegroundSDKCallback", p -> module.appEnterForegroundSDKCallback(p));
        settle(400);
        // These are read after every settle, so events posted during those waits are included.
        for (String event : JsLog.containing("cameraChange")) {
            System.out.println("to JavaScript: " + event);
        }
        call("removeCamera", p -> module.removeCamera(porch, p));
        call("getCameraStatus(unknown id)", p -> module.getCameraStatus("NO-SUCH-CAMERA", p));

        // The same prop is set again with only the password changed before status is asked for
        // once more.
        ReactViews.setProp(manager, view, "cameraConfig", ReactViews.map("id", porch, "user", "admin", "pw", "wrong", "cameraName", "Porch"));
        call("getCameraStatus with a wrong password", p -> module.getCameraStatus(porch, p));
    }
}
