/*
 * Drives the compatible-camera React Native module and its view manager against a simulated camera
 * list and prints each step's outcome. call runs one promise-based module method, waits for the
 * promise and prints its result on one line. The SDK is initialised before the view is created and
 * given its cameraConfig. The stream is opened before the view's surface is created, after which
 * the test reads the native player handle. removeCamera comes last, so the final snapshot is taken
 * after removal.
 */
package examples;

import com.melvelin.remootiocompatiblecam.CameraView;
import com.melvelin.remootiocompatiblecam.DalmeliaCameraViewManager;
import com.melvelin.remootiocompatiblecam.DalmeliaCompatibleCamModule;
import com.zendenia.SearchDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import simulated.bcnet.ShadowPlayer;
import testsupport.Cameras;
import testsupport.JsLog;
import testsupport.ReactViews;
import testsupport.RecordingPromise;
import testsupport.RunningApp;

/** React Native's part for the compatible-camera module, on a simulated camera. */
@RunWith(RobolectricTestRunner.class)
public class CompatibleCamExample {
    private static void call(String what, Consumer<RecordingPromise> method) {
        RecordingPromise p = new RecordingPromise();
        method.accept(p);
        // Newlines are removed so each result stays on one printed line; anything over 160
        // characters is cut and marked with "...".
        String result = p.await().toString().replace("\n", "");
        System.out.println(what + ": " + (result.length() > 160 ? result.substring(0, 160) + "..." : result));
    }

    @Test
    public void compatibleCamera() throws Exception {
        // Two cameras are listed, but only YARD is configured on the view and used by the module
        // calls; only YARD has a Cameratype.
        Cameras.use("bcnet.cameras", "[{'id':'YARD-0001','user':'admin','password':'yard-pw','alias':'Back yard','Cameratype':2},"
                + "{'id':'SHED-0002','user':'admin','password':'x','alias':'Shed'}]");
        RunningApp app = RunningApp.start();
        DalmeliaCompatibleCamModule module = app.module(DalmeliaCompatibleCamModule.class);
        DalmeliaCameraViewManager manager = ReactViews.manager(app, DalmeliaCameraViewManager.class);
        // The device search runs independently of the module and prints results whenever its
        // callback fires.
        new SearchDevice(json -> System.out.println("search result: " + json)).searchDevice();

        call("initCameraSdk", module::initCameraSdk);
        // The view is created with tag 9, and its id is printed next.
        CameraView view = (CameraView) ReactViews.create(app, manager, 9);
        System.out.println("view " + view.getId() + " holds " + view.getSurfaceView().getClass().getSimpleName());
        // The cameraConfig map passes the password under the key pw.
        ReactViews.setProp(manager, view, "cameraConfig", ReactViews.map("id", "YARD-0001", "user", "admin", "pw", "yard-pw", "cameraName", "Yard"));
        // The pause lets asynchronous connection events reach the JavaScript log before the
        // cameraChange events are printed, each cut to 110 characters.
        FoscamExample.settle(500);
        for (String event : JsLog.containing("cameraChange")) {
            System.out.println("to JavaScript: " + (event.length() > 110 ? event.substring(0, 110) + "...]" : event));
        }
        call("getCameraStatusSnapshot", p -> module.getCameraStatusSnapshot("YARD-0001", p));
        call("getCameraParams", p -> module.getCameraParams("YARD-0001", p));
        call("setPasswords", p -> module.setPasswords("YARD-0001", "new-admin-pw", "guest-pw", p));
        call("configureCameraFlipping(true, true)", p -> module.configureCameraFlipping("YARD-0001", true, true, p));
        // Parameters are read again after flipping so the printed values can be compared with the
        // earlier ones.
        call("getCameraParams", p -> module.getCameraParams("YARD-0001", p));
        call("openCameraStream(main)", p -> module.openCameraStream("YARD-0001", true, p));
        // No window creates the surface, so surfaceCreated is called by hand. The player handle is
        // then read from the private nativePlayer field and looked up in ShadowPlayer.created for
        // its video type.
        view.getSurfaceView().surfaceCreated(view.getSurfaceView().getHolder());
        long handle = ReflectionHelpers.getField(view.getSurfaceView(), "nativePlayer");
        System.out.println("player handle on the view's surface: " + handle + ", video type " + ShadowPlayer.created.get(handle));
        FoscamExample.settle(300);
        // ShadowPlayer.played collects the frames given to the simulated player; "-" stands for
        // none.
        System.out.println("frames handed to the player: " + ShadowPlayer.played.size()
                + ", first " + (ShadowPlayer.played.isEmpty() ? "-" : ShadowPlayer.played.get(0)));
        call("closeCameraStream", p -> module.closeCameraStream("YARD-0001", p));
        call("refreshCamera", p -> module.refreshCamera("YARD-0001", p));
        // The module is sent to the background and back, then given time to settle before the next
        // snapshot.
        call("appEnterBackgroundSDKCallback", module::appEnterBackgroundSDKCallback);
        call("appEnterForegroundSDKCallback", module::appEnterForegroundSDKCallback);
        FoscamExample.settle(300);
        call("getCameraStatusSnapshot", p -> module.getCameraStatusSnapshot("YARD-0001", p));
        call("configureWifiWithSound", p -> module.configureWifiWithSound("HomeWifi", "wifi-pw", p));
        // The empty Wi-Fi password is tried as a separate case.
        call("configureWifiWithSound with an empty password", p -> module.configureWifiWithSound("HomeWifi", "", p));
        call("removeCamera", p -> module.removeCamera("YARD-0001", p));
        call("getCameraStatusSnapshot after removal", p -> module.getCameraStatusSnapshot("YARD-0001", p));
    }
}
