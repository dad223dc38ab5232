/*
 * Wraps a handle to a device object held by the BCNetSDK native library and forwards each control
 * call to a native method together with that handle. The handle is fixed at construction and never
 * changed; dispose releases it. Events travel the other way through the public on* methods, each
 * of which passes its arguments unchanged to the single Observer set by setObserver.
 */
package com.zendenia;

public class Device {
	private static final String TAG = "Device";

	static {
		// Loads the native library when the class is initialised, before any native method here
		// can run; if the library cannot be found, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("BCNetSDK");
	}

	public interface Observer {
		void onTransmitFileEvent(int sn);
		void onRealData(int sn, byte[] data, int len);
		void onPlayBackData(int sn, byte[] data, int len);
		void onConfigParam(int sn, byte[] data, int len);
		void onAlarmEvent(int sn, String json);
		void onSDKEvent(int event);
	}
	
	/**
	 * Address of the native device object, passed as the first argument of every native call;
	 * dispose treats zero as nothing to release.
	 */
	private final long nativeDevice;
	/**
	 * Null until setObserver runs; every on* callback dereferences it directly, so an event
	 * arriving first throws NullPointerException.
	 */
	private Observer observer;
	
	public Device(long nativeDevice) {
		this.nativeDevice = nativeDevice;
	}

	public void setObserver(Observer observer) {
		this.observer = observer;
	}
	
	public void dispose() {
		// nativeDevice is final and not cleared here, so later calls on this object still pass the
		// same value to the native side.
		if (nativeDevice != 0) {
			nativeDeleteDevice(nativeDevice);
		}
	}
	
	public void setAutoReconnect(boolean auto, int timeout) {
		nativeDeviceSetAutoReconnect(nativeDevice, auto, timeout);
	}
	
	public int login(String userName, String pwd, int timeout) {
		return nativeDeviceLogin(nativeDevice, userName, pwd, timeout);
	}
	
	public void logout() {
		nativeDeviceLogout(nativeDevice);
	}
	
	public int openStream(int nProtoType) {
		return nativeDeviceOpenStream(nativeDevice, nProtoType);
	}
	
	public int closeStream() {
		return nativeDeviceCloseStream(nativeDevice);
	}
	
	public int openPlaybackByName(String filePath, int nStart) {
		return nativeDeviceOpenPlayback(nativeDevice, filePath, nStart);
	}
	
	public int openPlaybackByTime(int nTime) {
		return nativeDeviceOpenPlaybackByTime(nativeDevice, nTime);
	}
	
	public int closePlayback() {
		return nativeDeviceClosePlayback(nativeDevice);
	}
	
	public int configParam(int nSN, String json) {
		return nativeDeviceConfigParam(nativeDevice, nSN, json);
	}
	
	public int openSound(int nProto) {
		return nativeDeviceOpenSound(nativeDevice, nProto);
	}
	
	public int closeSound() {
		return nativeDeviceCloseSound(nativeDevice);
	}
	
	public int sendTalkData(byte[] data) {
		// The length sent is always the whole array; a null array throws NullPointerException
		// before the native call.
		return nativeDeviceSendTalkData(nativeDevice, data, data.length);
	}
	
	public int transmitFile(String fileIn, String fileOut) {
		return nativeDeviceTransmitFile(nativeDevice, fileIn, fileOut);
	}
	
	public void onTransmitFileEvent(int sn) {
		observer.onTransmitFileEvent(sn);
	}
	
	/**
	 * The first argument is named as a protocol type here but is handed to the observer's sn
	 * parameter as is.
	 */
	public void onRealData(int nProtoType, byte[] data, int nLen) {
		observer.onRealData(nProtoType, data, nLen);
	}
	
	public void onPlayBackData(int nProtoType, byte[] data, int nLen) {
		observer.onPlayBackData(nProtoType, data, nLen);
	}
	
	public void onConfigParam(int nSN, byte[] data, int nLen) {
		observer.onConfigParam(nSN, data, nLen);
	}
	
	public void onAlarmEvent(int nSN, String msg) {
		observer.onAlarmEvent(nSN, msg);
	}
	
	public void onSDKEvent(int nError) {
		observer.onSDKEvent(nError);
	}
	
	private native void nativeDeleteDevice(long nativePtr);

	private native void nativeDeviceSetAutoReconnect(long nativePtr, boolean auto, int timeout);
	private native int  nativeDeviceLogin(long nativePtr, String userName, String pwd, int timeout);
	private native void nativeDeviceLogout(long nativePtr);
	private native int  nativeDeviceOpenStream(long nativePtr, int nProtoType);
	private native int  nativeDeviceCloseStream(long nativePtr);
	private native int  nativeDeviceOpenPlayback(long nativePtr, String name, int nStart);
	private native int  nativeDeviceOpenPlaybackByTime(long nativePtr, int nTime);
	private native int  nativeDeviceClosePlayback(long nativePtr);
	private native int  nativeDeviceConfigParam(long nativePtr, int nSequence, String json);
	private native int  nativeDeviceOpenSound(long nativePtr, int nProtoType);
	private native int  nativeDeviceCloseSound(long nativePtr);
	private native int  nativeDeviceSendTalkData(long nativePtr, byte[] data, int nLen);
	private native int  nativeDeviceTransmitFile(long nativePtr, String fileIn, String fileOut);
}
