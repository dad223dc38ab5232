package camera;

import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;

import java.util.Arrays;

import app.audio.stream.AudioPlayer;
import app.audio.stream.AudioRecorder;
import app.audio.stream.VideoListener;
import device.IvyDevice;
import device.control.CgiClient;
import device.control.ResultCallback;
import util.TaskExecutors;

/**
 * One IvyIO camera shown in a React Native view: its device, the video surface it streams into,
 * its audio and microphone, and the toggles JavaScript set on it.
 */
public class Camera {
    /** Set by the module's setters so the toggles can be reapplied when a stream opens. */
    public boolean audioOn;
    public boolean microphoneOn;
    public boolean ledOn;
    /** True while a stream is opened only to refresh the picture: it closes at its first frame. */
    public boolean refreshing;
    /** The latest picture taken by takeSnapshot. */
    public byte[] snapshot;

    private String uid;
    private String cameraName;
    private String userName;
    private String password;
    private int viewId;
    private ReactApplicationContext context;
    private IvyDevice device;
    private VideoSurfaceView surfaceView;
    private VideoListener videoListener;
    private boolean streaming;
    private final Streamer streamer = new Streamer();

    /** The audio going both ways between the phone and the camera. */
    public class Streamer {
        private AudioPlayer player;
        private AudioRecorder recorder;

        void startPlayer() {
            if (player == null) {
                player = new AudioPlayer(device, false);
                player.start();
            }
        }

        void stopPlayer() {
            if (player != null) {
                player.stop();
                player = null;
            }
        }

        void startRecorder() {
            if (recorder == null) {
                recorder = new AudioRecorder(device, false);
                recorder.start();
            }
        }

        void stopRecorder() {
            if (recorder != null) {
                recorder.stop();
                recorder = null;
            }
        }

        public void release() {
            stopPlayer();
            stopRecorder();
        }
    }

    /** Logs in, then opens the main or the sub stream on the surface view. */
    public void openStream(boolean sub) {
        device.setChannel(sub ? 1 : 0);
        streaming = true;
        device.checkLogin(new Done() {
            @Override
            public void onSuccess(Object o) {
                surfaceView.openVideo(device, videoListener);
            }

            @Override
            public void onError(int error) {
                streaming = false;
                videoListener.openVideoFail(error);
            }
        });
    }

    public void closeStream() {
        streaming = false;
        surfaceView.closeVideo();
    }

    /** Opens a stream that closes again at its first frame, refreshing the picture. */
    public void start() {
        refreshing = true;
        openStream(false);
    }

    public void stop() {
        if (streaming) {
            closeStream();
        }
    }

    public void enableAudio() {
        device.openAudio(new Done() {
            @Override
            public void onSuccess(Object o) {
                streamer.startPlayer();
            }
        });
    }

    public void disableAudio() {
        streamer.stopPlayer();
        device.closeAudio(null);
    }

    public void enableMicrophone() {
        device.openTalk(new Done() {
            @Override
            public void onSuccess(Object o) {
                streamer.startRecorder();
            }
        });
    }

    public void disableMicrophone() {
        streamer.stopRecorder();
        device.closeTalk(null);
    }

    public void enableLed() {
        setLed(1);
    }

    public void disableLed() {
        setLed(0);
    }

    private void setLed(final int enable) {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (device.login() == 0) {
                    CgiClient.doCgi(device.getHandle(), "cmd=setLedEnableState&isEnable=" + enable);
                }
            }
        });
    }

    public void takeSnapshot() {
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (device.login() == 0) {
                    byte[] picture = new byte[1024 * 1024];
                    IvyIoInteger size = new IvyIoInteger(0);
                    if (IvyIoSdkJni.snapPicture(device.getHandle(), picture, size, 30000) == 0) {
                        snapshot = Arrays.copyOf(picture, size.intValue());
                    }
                }
            }
        });
    }

    public Streamer getStreamer() {
        return streamer;
    }

    public IvyDevice getDevice() {
        return device;
    }

    public void setDevice(IvyDevice device) {
        this.device = device;
    }

    public String getUid() {
        return uid;
    }

    public void setCameraId(String uid) {
        this.uid = uid;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public ReactContext getReactContext() {
        return context;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    public void setSurfaceView(VideoSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** A device callback whose failures are dropped: the toggles are reapplied on the next stream. */
    private abstract static class Done implements ResultCallback<Object> {
        @Override
        public void onError(int error) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
