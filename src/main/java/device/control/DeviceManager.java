/*
 * Process-wide singleton, created through the Holder class, over the native SDK. It covers init,
 * the version string, password generation from serials, and LAN discovery. findNode and listNodes
 * both restart discovery when the native state is 1, then read at most 50 nodes into a fresh
 * array. findNode picks one node by uid, and listNodes copies every node into DeviceInfo objects.
 */
package device.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ivyio.crypto.IvyCryptoJni;
import com.ivyio.sdk.DiscoveryNode;
import com.ivyio.sdk.IvyIoSdkJni;

import device.DeviceInfo;
import device.DomainSuffix;
import util.SdkLogger;

/**
 * 设备管理器，包括搜索设备，SDK版本号，生成访问密码
 */

public class DeviceManager {

    public static DomainSuffix region = DomainSuffix.CN;
    private static Handler handler = new Handler();

    public static DeviceManager getInstance() {
        return DeviceManager.Holder.instance;
    }

    private boolean initialized = false;

    public void initSdk(Context context) {
        IvyIoSdkJni.init();
    }

    /**
     * 生成访问密码
     *
     * @param serial 序列号
     */
    public String generatePassword(String serial) {
        // A null or empty serial returns an empty string, as does any serial matching neither
        // pattern; only matching serials reach the native generator.
        if (TextUtils.isEmpty(serial)) {
            return "";
        } else {
            // Both patterns need 22 letters or digits, then one character from the given set at
            // index 22, then at least one more letter or digit, so a match is 24 or more
            // characters; e.g. 22 alphanumerics followed by "8X" matches patternX.
            String patternX = "^[0-9A-Za-z]{22}[89AaBbGgHh][0-9A-Za-z]+$";
            String patternU = "^[0-9A-Za-z]{22}[CcDdEeFfIiJj][0-9A-Za-z]+$";
            if (serial.matches(patternX) || serial.matches(patternU)) {
                return IvyCryptoJni.generatePassword(serial);
            } else {
                return "";
            }
        }
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    public String getVersion() {
        return IvyIoSdkJni.version();
    }

    public String buildRequest(String id, String password) {
        // Example: id "a" and password "b" give <S>a</S><P>b</P><T>255</T>.
        String code = "<S>" + id + "</S><P>" + password + "</P><T>" + 255 + "</T>";
        return code;
    }

    public DiscoveryNode findNode(String id) {
        int state = IvyIoSdkJni.getDiscoveryState();
        SdkLogger.info("IvyIoSdkJni.getDiscoveryState=" + state);
        if (1 == state) {
            IvyIoSdkJni.restartDiscovery();
        }
        // Fixed 50-slot buffer; the native call returns how many slots it filled, and only that
        // many are read.
        DiscoveryNode[] deviceNodeList = new DiscoveryNode[50];
        int count = IvyIoSdkJni.discovery(deviceNodeList, 50);
        for (int i = 0; i < count; i++) {
            if (deviceNodeList[i].uid.equals(id) && !deviceNodeList[i].ip.equals("0.0.0.0") && !deviceNodeList[i].ip.equals("192.168.233.233")) {
                return deviceNodeList[i];
            }
        }
        return null;
    }

    public DeviceInfo[] listNodes() {
        int state = IvyIoSdkJni.getDiscoveryState();
        SdkLogger.info("IvyIoSdkJni.getDiscoveryState=" + state);
        if (1 == state) {
            IvyIoSdkJni.restartDiscovery();
        }
        DiscoveryNode[] deviceNodeList = new DiscoveryNode[50];
        int count = IvyIoSdkJni.discovery(deviceNodeList, 50);
        // Sized by count, so the array has no empty slots; a count of 0 gives an empty array.
        DeviceInfo[] deviceList = new DeviceInfo[count];
        for (int i = 0; i < count; i++) {
            DeviceInfo deviceinfo = new DeviceInfo();

            deviceinfo.channelCount = deviceNodeList[i].version;
            deviceinfo.alarmLevel = deviceNodeList[i].type;
            deviceinfo.ddnsDomain = deviceNodeList[i].ip;
            deviceinfo.ddnsHost = deviceNodeList[i].mask;
            deviceinfo.serialNumber = deviceNodeList[i].dns;
            deviceinfo.httpPort = deviceNodeList[i].port;
            deviceinfo.hardwareVersion = deviceNodeList[i].uid;
            deviceinfo.macAddress = deviceNodeList[i].name;
            deviceinfo.rtspPort = deviceNodeList[i].state;
            // deviceName is always the node's mac value; firmwareVersion also starts as mac but is
            // replaced by devId whenever devId is non-empty.
            String devName = deviceNodeList[i].mac;
            String devId = deviceNodeList[i].devId;
            deviceinfo.firmwareVersion = devName;
            deviceinfo.deviceName = devName;
            if(!TextUtils.isEmpty(devId)) {
                deviceinfo.firmwareVersion = devId;
            }


            deviceList[i] = deviceinfo;
        }
        return deviceList;
    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call, and JVM
     * class initialisation runs that once.
     */
    private static class Holder {
        private static final DeviceManager instance = new DeviceManager();
    }

}
