/*
 * A Java front end for a native H.264/H.265 player. A factory method creates the native instance
 * and keeps its handle, and every other call forwards that handle to a native method, with enum
 * arguments reduced to ordinals. OnError and AudioStream relay to the observer given at creation.
 * They are not called from Java code here. The handle field is final, and dispose does not reset
 * it.
 */
package com.calvito;

public class Player {

    public interface PlayerObersver {
        public void OnError(PlayerError error);
        public void OnAudioStream(byte[] buf,int len);

    }
    static {
        // Runs once when the class initializes, so the native methods below can be called from any
        // instance.
        System.loadLibrary("Player");
    }
    /**
     * Each enum in this class crosses to native code as its ordinal, so reordering constants
     * changes the integers native code receives.
     */
    public enum VideoType {
        VideoType_H264,
        VideoType_H265,
    };

    public enum PlayerError {
        PlayerError_DecodeSuccess,
        PlayerError_DecodeFailure,
        PlayerError_AllocBlockFailure,
        PlayerError_AllocFrameFailure
    };

    public enum PlayMode{
        PlayMode_Real,
        PlayMode_Vod,
    };

    public enum StreamType {
        StreamType_Audio,
        StreamType_Video,
    }

    private static final String TAG = "Player";

    private final long nativePlayer;
    private PlayerObersver observer;

    private Player(VideoType videoType, PlayerObersver obersver) {
        this.observer = obersver;
        // Passes this object and the video type's ordinal to native code: 0 for H264, 1 for H265.
        nativePlayer = nativeCreatePlayer(this, videoType.ordinal());
    }
    public static Player createH264Player(PlayerObersver obersver) {
        return new Player(VideoType.VideoType_H264, obersver);
    }
    public static Player createH265Player(PlayerObersver obersver) {
        return new Player(VideoType.VideoType_H265, obersver);
    }

    public void OnError(int error) {
        if (observer != null) {
            // The integer is mapped back by ordinal. For example, 0 gives DecodeSuccess and 3
            // gives AllocFrameFailure; anything outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            observer.OnError(PlayerError.values()[error]);
        }
    }
    public void AudioStream(byte[] buf, int len) {
        if (observer != null) {
            observer.OnAudioStream(buf, len);
        }
    }

    public void dispose() {
        // A zero handle means creation returned no instance, so there is nothing to delete.
        if (nativePlayer != 0) {
            nativeDeletePlayer(nativePlayer);
        }
    }

    public void stop()
    {
        nativePlayerStop(nativePlayer);
    }

    public boolean start() {
        return nativePlayerStart(nativePlayer);
    }

    public void pushPlay(StreamType type, long ts, byte[] data, int len, boolean isKey) {
        // StreamType becomes 0 for audio and 1 for video, and ts is passed as the native dts
        // argument.
        nativePlayerPushPlay(nativePlayer, type.ordinal(), ts, data, len, isKey);
    }

    public void pushRecord(StreamType type, long ts, byte[] data, int len, boolean isKey) {
        nativePlayerPushRecord(nativePlayer, type.ordinal(), ts, data, len, isKey);
    }

    public void setPlayMode(PlayMode mode) {
        nativePlayerSetPlayMode(nativePlayer, mode.ordinal());
    }


    /**
     * HGLSurfaceView.setNativePlayer takes this value to attach its surface.
     */
    public long getNativePlayer() {
        return nativePlayer;
    }

    public boolean startRecord(String file) {
        return nativePlayerStartRecord(nativePlayer, file);
    }
    public void stopRecord() {
        nativePlayerStopRecord(nativePlayer);
    }
    public void snapshot(String file) {
        nativePlayerSnapshot(nativePlayer, file);
    }

    public boolean startCaptureAudio() {
        return nativePlayerStartCaptureAudio(nativePlayer);
    }
    public void stopCaptureAudio() {
        nativePlayerStopCaptureAudio(nativePlayer);
    }

    //------------------------native methods-----------------------
    public native long nativeCreatePlayer(Object player, int videoType);
    public native void nativeDeletePlayer(long scrachTypeInfo);
    public native boolean nativePlayerStart(long scrachTypeInfo);
    public native void nativePlayerStop(long scrachTypeInfo);
    public native void nativePlayerPushPlay(long scrachTypeInfo, int streamType, long dts, byte[] data, int len, boolean isKey);
    public native void nativePlayerPushRecord(long scrachTypeInfo, int streamType, long dts, byte[] data, int len, boolean isKey);
    public native void nativePlayerSetPlayMode(long scrachTypeInfo, int mode);
    public native boolean nativePlayerStartRecord(long scrachTypeInfo, String file);
    public native void nativePlayerStopRecord(long scrachTypeInfo);
    public native void nativePlayerSnapshot(long scrachTypeInfo, String file);

    public native boolean nativePlayerStartCaptureAudio(long scrachTypeInfo);
    public native void nativePlayerStopCaptureAudio(long scrachTypeInfo);



}
