/*
 * Exercises the IvyIO device layer against simulated cameras that the @Before method loads through
 * Cameras.use. The tests cover login results and handles, password change, ability decoding and
 * caching, serialization, the manager's password, request and discovery helpers, CGI reply
 * parsing, and stream-type messages. device builds an IvyDevice from a uid and credentials, and
 * login turns the asynchronous checkLogin into a blocking string such as "success null" or "error
 * 3"; StreamTest and DeviceExample reuse both helpers. watch attaches an Observer, logs in, opens
 * the sub stream and collects the posted Messages for a bounded time.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.ivyio.crypto.IvyCryptoJni;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.OpenVideoArgsType0;

import device.control.CgiClient;
import device.control.CommandResult;
import device.control.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import testsupport.Callback;
import testsupport.Cameras;

@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    /**
     * Uids of the four cameras written in cameras(): HOME has an account and ability data, NEW is
     * in factory state, OLD has devSdkVer 0 and OFF is marked offline.
     */
    static final String HOME = "A1B2C3D4E5F6G7H8I9J0KL8AAAA";
    static final String NEW = "B1B2C3D4E5F6G7H8I9J0KLCBBBB";
    static final String OLD = "C1B2C3D4E5F6G7H8I9J0KL9CCCC";
    static final String OFF = "D1B2C3D4E5F6G7H8I9J0KL8DDDD";

    @Before
    public void cameras() {
        // The manager singleton is obtained before the camera list is written, and every test then
        // starts from these four cameras; the JSON uses single quotes.
        DeviceManager.getInstance();
        Cameras.use("ivyio.cameras", "[{'uid':'" + HOME + "','user':'admin','password':'secret','name':'Front door!',"
                + "'ability':[263680,2,16],'model':7001,'mac':'00:11','ip':'127.0.0.1'},"
                + "{'uid':'" + NEW + "','factory':true},"
                + "{'uid':'" + OLD + "','user':'admin','password':'pw','devSdkVer':0},"
                + "{'uid':'" + OFF + "','user':'admin','password':'pw','online':false}]");
    }

    /**
     * Builds a device without contacting the camera: only the uid and credentials are set, and the
     * handle stays unset until a login.
     */
    public static IvyDevice device(String uid, String user, String password) {
        IvyDevice device = new IvyDevice();
        device.uid = uid;
        device.userName = user;
        device.password = password;
        return device;
    }

    /**
     * Blocks until checkLogin calls back, then returns the callback's text form: the outcome word
     * followed by the value or error code, e.g. "success null" or "error 13".
     */
    static String login(IvyDevice device) {
        Callback<Object> callback = new Callback<>();
        device.checkLogin(callback);
        return callback.await();
    }

    @Test
    public void loginStatesAndErrorCodes() {
        IvyDevice home = device(HOME, "admin", "secret");
        assertEquals("success null", login(home));
        // A successful login leaves a positive handle on the device.
        assertTrue(home.getHandle() > 0);

        IvyDevice wrong = device(HOME, "admin", "nope");
        assertEquals("error 3", login(wrong));
        // A refused login leaves the handle at 0.
        assertEquals(0, wrong.getHandle());

        // A factory-state camera reached with its generated password reports error 15 but keeps
        // its handle, so the same object can go on to changePassword.
        IvyDevice factory = device(NEW, "admin", IvyCryptoJni.generatePassword(NEW));
        assertEquals("error 15", login(factory));
        assertTrue("a device to reset keeps its handle", factory.getHandle() > 0);

        // The offline camera reports error 10 and a uid absent from the list reports error 13.
        assertEquals("error 10", login(device(OFF, "admin", "pw")));
        assertEquals("error 13", login(device("unknown", "admin", "pw")));
    }

    @Test
    public void changePasswordMovesTheCameraToTheNewAccount() {
        IvyDevice factory = device(NEW, "admin", IvyCryptoJni.generatePassword(NEW));
        Callback<Object> changed = new Callback<>();
        // changePassword is called on a fresh device without a prior login call, and the result
        // still comes back as success.
        factory.changePassword("owner", "n3w", changed);
        assertEquals("success null", changed.await());

        // After the change, the new account logs in and the old generated password is refused with
        // error 3.
        assertEquals("success null", login(device(NEW, "owner", "n3w")));
        assertEquals("error 3", login(device(NEW, "admin", IvyCryptoJni.generatePassword(NEW))));

        Callback<Object> refused = new Callback<>();
        // Wrong credentials make changePassword report the same error 3 that a refused login
        // gives.
        device(HOME, "admin", "nope").changePassword("x", "y", refused);
        assertEquals("error 3", refused.await());
    }

    @Test
    public void abilitiesAreDecodedOnceAndCached() {
        IvyDevice home = device(HOME, "admin", "secret");
        Callback<DeviceAbility> first = new Callback<>();
        home.fetchAbilityInfo(first);
        assertEquals("success", first.await().split(" ")[0]);
        DeviceAbility ability = first.value;
        assertTrue(ability.audioFlag && ability.talkFlag && ability.isEnableLedOnOff);
        assertFalse(ability.bDuplexVoice);
        assertTrue(ability.isEnableCameraLensOcclusion && ability.isEnableHDR);
        assertEquals(7001, ability.model);

        home.destroySync();
        Callback<DeviceAbility> second = new Callback<>();
        home.fetchAbilityInfo(second);
        second.await();
        assertSame(ability, second.value);
        assertEquals(0, home.getHandle());
    }

    @Test
    public void aDeviceWithCachedAbilitiesSerializesAndStillWorks() throws Exception {
        IvyDevice home = device(HOME, "admin", "secret");
        Callback<DeviceAbility> abilities = new Callback<>();
        home.fetchAbilityInfo(abilities);
        abilities.await();
        Observer watcher = (o, arg) -> { };
        home.addObserver(watcher);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(home);
        IvyDevice copy = (IvyDevice) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(HOME, copy.uid);
        assertEquals("success null", login(copy));
        home.deleteObserver(watcher);
    }

    @Test
    public void abilityBitsAreReadFromBitZeroUp() {
        DeviceAbility small = new DeviceAbility();
        small.abilityFlags = new long[] {5, 0, 0};
        small.decodeAbilities();
        assertTrue(small.sdFlag && small.isEnablePTZ);
        assertFalse(small.outdoorFlag);
        assertTrue("bit 16 clear means the schedule is there", small.bNightVisionSchedule);

        DeviceAbility top = new DeviceAbility();
        // Bit 31 of the first two words and bit 30 of the third set the three top flags checked
        // next, while bit 16 in the first word turns bNightVisionSchedule off.
        top.abilityFlags = new long[] {(1L << 31) | (1L << 16), 1L << 31, 1L << 30};
        top.decodeAbilities();
        assertTrue(top.isEnableSMFullDuplex && top.isEnableTimingReboot && top.isEnableDualLampSource);
        assertFalse(top.bNightVisionSchedule);

        DeviceAbility skipped = new DeviceAbility();
        skipped.abilityFlags = new long[] {-1, 0, 0};
        skipped.decodeAbilities();
        assertFalse(skipped.sdFlag || skipped.bNightVisionSchedule);
    }

    @Test
    public void managerPasswordsRequestsAndDiscovery() {
        // For the listed uids the manager's password matches the JNI generator. A uid that differs
        // from HOME in one middle character, a short string and the empty string all yield an
        // empty password.
        DeviceManager manager = DeviceManager.getInstance();
        assertEquals(IvyCryptoJni.generatePassword(HOME), manager.generatePassword(HOME));
        assertEquals(IvyCryptoJni.generatePassword(NEW), manager.generatePassword(NEW));
        assertEquals("", manager.generatePassword("A1W7W8C7Q5A5N7S0I4M7SIJRPMJ"));
        assertEquals("", manager.generatePassword("short8"));
        assertEquals("", manager.generatePassword(""));
        // buildRequest wraps the name in S, the password in P and adds a fixed T of 255; the space
        // in the password is kept as is.
        assertEquals("<S>home</S><P>p w</P><T>255</T>", manager.buildRequest("home", "p w"));

        // Only three of the four cameras are discovered, and OFF is the one left out, as
        // findNode(OFF) returning null confirms.
        DeviceInfo[] nodes = manager.listNodes();
        assertEquals(3, nodes.length);
        DeviceInfo home = nodes[0];
        // The node fields carry listed data under other names: the uid in hardwareVersion, the ip
        // in ddnsDomain, the mac in both deviceName and firmwareVersion and the model in
        // alarmLevel, while httpPort 88 does not come from the list.
        assertEquals(HOME, home.hardwareVersion);
        assertEquals("127.0.0.1", home.ddnsDomain);
        assertEquals("00:11", home.deviceName);
        assertEquals("00:11", home.firmwareVersion);
        assertEquals(88, home.httpPort);
        assertEquals(7001, home.alarmLevel);
        assertEquals(HOME, manager.findNode(HOME).uid);
        assertNull(manager.findNode(OFF));
    }

    @Test
    public void cgiRepliesAreParsedFromXmlAndJson() {
        IvyDevice home = device(HOME, "admin", "secret");
        login(home);
        // doCgi turns the camera's XML reply into a JSON payload whose values are strings, so
        // result reads as "0".
        CommandResult xml = CgiClient.doCgi(home.getHandle(), "cmd=getDevName");
        assertEquals("Front door!", xml.payload.optString("devName"));
        assertEquals("0", xml.payload.optString("result"));

        // sendCommand fills channel with 255 when the body has no channel or is null, and keeps an
        // explicit channel 0.
        CommandResult json = CgiClient.sendCommand(home.getHandle(), 24035, "{\"flip\":1}");
        assertEquals(0, json.code);
        assertEquals(255, json.payload.optInt("channel"));
        assertEquals(0, CgiClient.sendCommand(home.getHandle(), 24035, "{\"mirror\":1,\"channel\":0}").payload.optInt("channel"));
        assertEquals(255, CgiClient.sendCommand(home.getHandle(), 24035, null).payload.optInt("channel"));

        // A device that never logged in has no usable handle, so the command fails with a nonzero
        // code and no payload.
        CommandResult refused = CgiClient.sendCommand(device(OFF, "a", "b").getHandle(), 24035, "{}");
        assertTrue(refused.code != 0);
        assertNull(refused.payload);
    }

    /**
     * Collects Messages until count have arrived or 5 seconds pass, and returns whatever arrived;
     * the list is locked because the observer runs on another thread. Callers index into the
     * result, so a short list fails there.
     */
    private static List<Message> watch(IvyDevice device, int count) throws InterruptedException {
        List<Message> seen = new ArrayList<>();
        Observer observer = (o, arg) -> {
            synchronized (seen) {
                seen.add((Message) arg);
            }
        };
        device.addObserver(observer);
        assertEquals("success null", login(device));
        // streamType 1 opens the sub stream, whose change produces the messages the tests look
        // for.
        OpenVideoArgsType0 sub = new OpenVideoArgsType0();
        sub.streamType = 1;
        assertEquals(0, IvyIoSdkJni.openVideo(device.getHandle(), sub, 30000, 1));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (seen) {
                if (seen.size() >= count) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        device.deleteObserver(observer);
        return seen;
    }

    @Test
    public void streamTypeChangeAppliesTheStreamsParameters() throws Exception {
        List<Message> seen = watch(device(HOME, "admin", "secret"), 3);
        // Only the first message's code is fixed. The rest may arrive in any order, so they are
        // turned into "what obj" strings and checked with contains.
        assertEquals(42033, seen.get(0).what);
        List<Object> rest = new ArrayList<>();
        for (Message m : seen.subList(1, seen.size())) {
            rest.add(m.what + " " + m.obj);
        }
        assertTrue(rest.toString(), rest.contains("42035 {\"streamType\":1}"));
        assertTrue(rest.toString(), rest.contains("42046 1"));
    }

    @Test
    public void oldProtocolStreamModeIsRewrittenToStreamType() throws Exception {
        // For the OLD camera the 42046 message carries the streamType JSON as its obj, whereas
        // HOME's carries 1.
        List<Message> seen = watch(device(OLD, "admin", "pw"), 2);
        assertEquals(42046, seen.get(1).what);
        assertEquals("{\"streamType\":1}", seen.get(1).obj);
    }
}
