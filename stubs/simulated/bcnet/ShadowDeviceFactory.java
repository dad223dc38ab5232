// Robolectric shadow standing in for the native side of com.zendenia.DeviceFactory (libBCNetSDK,
// not served): creates simulated devices, see BcCameras and ShadowDevice.
package simulated.bcnet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.zendenia.DeviceFactory", isInAndroidSdk = false)
public class ShadowDeviceFactory {
    @Implementation
    protected long nativeDeviceFactoryCreateNativeDevice(String devId, Object observer) {
        return ShadowDevice.create(devId, (com.zendenia.Device.Observer) observer);
    }
}
