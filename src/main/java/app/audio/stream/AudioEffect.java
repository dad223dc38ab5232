package app.audio.stream;

import com.ivyio.sdk.FrameData;

/**
 * Echo suppression shared by AudioPlayer and AudioRecorder: played frames give the loudspeaker
 * level, and while the camera's audio is heard the microphone frames are attenuated so that it is
 * not sent back to the camera.
 */
public class AudioEffect {
    /** Mean absolute sample level above which the loudspeaker counts as playing. */
    static final double PLAYBACK_LEVEL = 500;
    /** Microphone samples are divided by this while the loudspeaker plays. */
    static final int ATTENUATION = 8;
    /** A played frame counts for this long, 60 ms of audio plus the track's latency. */
    static final long ECHO_MS = 200;

    private static final AudioEffect instance = new AudioEffect();

    private volatile boolean playbackStopped = true;
    private volatile boolean recordStopped = true;
    private volatile long lastLoudPlayback;

    public static AudioEffect getInstance() {
        return instance;
    }

    public void setPlaybackStopped(boolean stopped) {
        playbackStopped = stopped;
    }

    public boolean isPlaybackStopped() {
        return playbackStopped;
    }

    public void setRecordStopped(boolean stopped) {
        recordStopped = stopped;
    }

    public void putPlaybackFrame(FrameData frame) {
        if (level(frame.data, Math.min(frame.dataLen, frame.data.length)) > PLAYBACK_LEVEL) {
            lastLoudPlayback = System.currentTimeMillis();
        }
    }

    /** Returns the microphone frame, attenuated while the loudspeaker plays. */
    public byte[] process(byte[] pcm) {
        if (recordStopped || playbackStopped || System.currentTimeMillis() - lastLoudPlayback > ECHO_MS) {
            return pcm;
        }
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / ATTENUATION;
            out[i] = (byte) sample;
            out[i + 1] = (byte) (sample >> 8);
        }
        return out;
    }

    static double level(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return length < 2 ? 0 : sum / (double) (length / 2);
    }
}
