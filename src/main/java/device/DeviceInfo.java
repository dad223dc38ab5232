/*
 * Serializable record of a device's identity strings, version text, channel count, port numbers
 * and alarm level, kept in public fields.
 */
package device;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String serialNumber;
    public String macAddress;
    public String deviceName;
    public String ddnsHost;
    public String ddnsDomain;
    public String firmwareVersion;
    public String hardwareVersion;
    public int channelCount;
    public int httpPort;
    public int rtspPort;
    public int alarmLevel;
}
