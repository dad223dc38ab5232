/*
 * Walks through the IvyIO device layer on two simulated cameras and prints each outcome. It covers
 * discovery through DeviceManager.listNodes and porch logins with the right and the wrong
 * password. On the factory-state garage camera it logs in with the manager-generated password,
 * changes to a new account and logs in with that. It then fetches the porch abilities, sets flip,
 * opens audio, and finally opens audio for a uid absent from the list. Each asynchronous call is
 * made blocking through a Callback's await, and devices come from DeviceLayerTest.device.
 */
package examples;

import com.ivyio.crypto.IvyCryptoJni;

import device.DeviceAbility;
import device.DeviceInfo;
import device.DeviceLayerTest;
import device.IvyDevice;
import device.control.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Callback;
import testsupport.Cameras;

/** The IvyIO device layer on two simulated cameras, one still on its generated password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {
    @Test
    public void twoCameras() {
        String porch = "P0RCH1234567890ABCDEFG8PP01";
        String garage = "GARAGE1234567890ABCDEFC0001";
        // The value returned by Cameras.use is printed before the manager reads the list.
        System.out.println("cameras file: " + Cameras.use("ivyio.cameras", "[{'uid':'" + porch
                + "','user':'admin','password':'porch-pw','name':'Porch','mac':'A0:B1:C2:00:00:01','ability':[263680,0,0],'model':5012},"
                + "{'uid':'" + garage + "','factory':true,'name':'Garage','mac':'A0:B1:C2:00:00:02'}]"));
        DeviceManager manager = DeviceManager.getInstance();
        for (DeviceInfo node : manager.listNodes()) {
            // As DeviceLayerTest shows, hardwareVersion holds the uid, ddnsDomain the ip and
            // deviceName the mac.
            System.out.println("discovered " + node.hardwareVersion + " at " + node.ddnsDomain + " mac " + node.deviceName);
        }

        Callback<Object> right = new Callback<>();
        DeviceLayerTest.device(porch, "admin", "porch-pw").checkLogin(right);
        System.out.println("porch login, right password: " + right.await());
        Callback<Object> wrong = new Callback<>();
        DeviceLayerTest.device(porch, "admin", "guess").checkLogin(wrong);
        System.out.println("porch login, wrong password: " + wrong.await());

        String generated = manager.generatePassword(garage);
        // The flag in parentheses shows whether the manager's password equals the JNI generator's.
        System.out.println("garage generated password: " + generated + " (" + generated.equals(IvyCryptoJni.generatePassword(garage)) + ")");
        IvyDevice fresh = DeviceLayerTest.device(garage, "admin", generated);
        Callback<Object> first = new Callback<>();
        // On a factory-state camera this login reports error 15 but keeps the handle, and
        // changePassword then runs on the same object.
        fresh.checkLogin(first);
        System.out.println("garage login on the generated password: " + first.await());
        Callback<Object> change = new Callback<>();
        fresh.changePassword("owner", "garage-pw", change);
        System.out.println("garage changePassword: " + change.await());
        Callback<Object> again = new Callback<>();
        DeviceLayerTest.device(garage, "owner", "garage-pw").checkLogin(again);
        System.out.println("garage login with the new account: " + again.await());

        // A new device object is used, and fetchAbilityInfo is called without an explicit login
        // first.
        IvyDevice cam = DeviceLayerTest.device(porch, "admin", "porch-pw");
        Callback<DeviceAbility> ability = new Callback<>();
        cam.fetchAbilityInfo(ability);
        ability.await();
        DeviceAbility a = ability.value;
        System.out.println("porch abilities: audio=" + a.audioFlag + " talk=" + a.talkFlag + " duplex=" + a.bDuplexVoice
                + " led=" + a.isEnableLedOnOff + " model=" + a.model);
        Callback<Integer> flip = new Callback<>();
        // setFlip reports through an Integer callback, unlike the Object callbacks of the other
        // calls.
        cam.setFlip(1, flip);
        System.out.println("porch setFlip(1): " + flip.await());
        Callback<Object> audio = new Callback<>();
        cam.openAudio(audio);
        System.out.println("porch openAudio: " + audio.await());
        Callback<Object> offline = new Callback<>();
        // This uid is not in the camera list, so the printed line shows how openAudio reports an
        // unknown camera.
        DeviceLayerTest.device("NOT-ON-THIS-NETWORK", "admin", "x").openAudio(offline);
        System.out.println("unknown camera openAudio: " + offline.await());
    }
}
