package com.zendenia;

public class DeviceFactory {
	private static final String TAG = "DeviceFactory";

	static {
		System.loadLibrary("BCNetSDK");
	}
	
	public static int init() {
		return nativeDeviceFactoryInit();
	}
	
	public static int initEx(String licFile) {
		return nativeDeviceFactoryInitEx(licFile);
	}
	
	public static String SDKVer() {
		return nativeDeviceFactorySDKVer();
	}
	
	public static void networkDetect() {
		nativeDeviceFactoryNetworkDetect();
	}
	
	public Device createDevice(String devId, Object obj) {
		// The pointer is wrapped without a check. A zero result still yields a Device, and its
		// dispose then does nothing. An observer given as obj also gets the Device's callbacks.
		long nativePtr = nativeDeviceFactoryCreateNativeDevice(devId, obj);
		Device device = new Device(nativePtr);
		if (obj instanceof Device.Observer)
			device.setObserver((Device.Observer) obj);
		return device;
	}
	
	public void dispose() {
		// The cleanup call is static and takes no handle, so it is not tied to this instance.
		nativeDeviceFactoryCleanup();
	}
	
	private static native int  nativeDeviceFactoryInit();
	private static native int  nativeDeviceFactoryInitEx(String licFile);
	private static native String nativeDeviceFactorySDKVer();
	private static native void nativeDeviceFactoryCleanup();
	private static native void nativeDeviceFactoryNetworkDetect();
	private native long nativeDeviceFactoryCreateNativeDevice(String devId, Object obj);
}
