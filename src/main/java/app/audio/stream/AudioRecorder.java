/*
 * Captures microphone audio in 960-byte blocks on a worker thread and sends each block to the
 * device handle through IvyIoSdkJni.sendTalkData. Before sending, a block goes through either a
 * VqeWrapper or the shared AudioEffect, a choice fixed in the constructor. start() configures the
 * AudioRecord, starts the capture thread and schedules a level meter on the main looper every 100
 * ms. stop() halts recording, joins the thread, releases the recorder and cancels the meter. The
 * capture thread and the meter share buffer and lastReadCount without locking.
 */
package app.audio.stream;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ivyio.sdk.IvyIoSdkJni;
import com.si.audio.media.javaimpl.VqeWrapper;

import device.IvyDevice;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class AudioRecorder {

    private AudioRecord recorder;

    private volatile boolean running = false;

    /**
     * One read block of 960 bytes, or 480 16-bit samples, matching frameSamples; the capture
     * thread may replace it with the array the AudioEffect returns.
     */
    private byte[] buffer = new byte[960];

    private Listener listener;

    /**
     * Bytes returned by the last read, or a negative error code; it gates both sending and the
     * level meter.
     */
    private int lastReadCount;

    private VqeWrapper vqe;
    private ShortBuffer shortIn;
    private ShortBuffer shortOut;
    private final int sampleRate = 8000;
    private AudioEffect effect;
    private int frameSamples = 480;
    private int handle = 0;
    private boolean useVqe = false;

    public AudioRecorder(IvyDevice device, boolean useVqe) {
        handle = device.getHandle();
        this.useVqe = useVqe;
    }

    public interface Listener {

    }

    /**
     * Builds the recorder for the chosen mode. VQE uses the voice communication source and two
     * direct 480-short buffers; otherwise the microphone source is used and the AudioEffect
     * singleton is marked as recording. Both ask for fifteen times the minimum buffer size.
     */
    private void configure() {
        if (useVqe) {
            vqe = new VqeWrapper(sampleRate);
            final int minBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            shortIn = ByteBuffer.allocateDirect(frameSamples * 2).asShortBuffer();
            shortOut = ByteBuffer.allocateDirect(frameSamples * 2).asShortBuffer();
            recorder = new AudioRecord(AudioSource.VOICE_COMMUNICATION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSizeInBytes * 15);
        } else {
            effect = AudioEffect.getInstance();
            final int minBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            effect.setRecordStopped(false);
            recorder = new AudioRecord(AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSizeInBytes * 15);

        }

    }

    /**
     * Acts only when no capture thread exists, so a second call before stop() does nothing;
     * running is set before the thread starts so its loop runs.
     */
    public void start() {
        if (captureThread == null) {
            captureThread = new Thread(captureRunnable);
            configure();

            // startRecording() is skipped for an uninitialized recorder, but the thread still
            // starts; its reads then return an error code, so nothing is sent.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.startRecording();
            }
            running = true;
            captureThread.start();
            handler.post(levelRunnable);
        }
    }

    public void stop() {
        if (effect != null) {
            effect.setRecordStopped(true);
        }

        if (captureThread != null) {
            running = false;

            if (recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                recorder.stop();
            }

            // An interrupt only retries the join. The recorder is released after the capture
            // thread has ended, so no read runs on a released recorder.
            while (true) {
                try {
                    captureThread.join();
                    break;
                } catch (InterruptedException ex) {
                    continue;
                }
            }
            recorder.release();

            captureThread = null;
        }
        handler.removeCallbacks(levelRunnable);
    }

    private Runnable captureRunnable = new Runnable() {

        @Override
        public void run() {

            while (running) {
                // Blocks until data is read; a negative result is an error code, and such a block
                // is not sent.
                lastReadCount = recorder.read(buffer, 0, 960);
                // 音频回声--start

                if (vqe != null) {
                    // The block's shorts are loaded into shortIn, processed into shortOut for 480
                    // samples and copied back over buffer, so the same array is sent.
                    shortIn.position(0);
                    shortIn.put(ByteBuffer.wrap(buffer).asShortBuffer());
                    vqe.processCapture(shortIn, null, shortOut, frameSamples, sampleRate);
                    shortOut.position(0);
                    short[] tmp = new short[frameSamples];
                    shortOut.get(tmp);
                    ByteBuffer.wrap(buffer).asShortBuffer().put(tmp);
                } else if (effect != null) {
                    // The effect runs only after a successful read and may return a different
                    // array, which then replaces buffer.
                    if (lastReadCount > 0)
                        buffer = effect.process(buffer);
                }

                if (lastReadCount > 0 && buffer != null) {

                    int ret = IvyIoSdkJni.sendTalkData(handle, buffer, 960, 0);
                    util.SdkLogger.debug("sent data ret----------->>" + ret + ",,handleNo----------->>" + handle);

                }
                // A 1 ms pause between reads.
                SystemClock.sleep(1);
            }
        }
    };

    // 音量计算分界面


    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread and reschedules itself every 100 ms until stop() removes it.
     */
    private Runnable levelRunnable = new Runnable() {

        @Override
        public void run() {
            if (lastReadCount > 0) {
                if (running) {
                    final byte[] pcmData = buffer.clone();
                    long v = 0;

                    // Each little-endian pair is rebuilt as a value from 0 to 65535. Values of
                    // 0x8000 and above are negative samples, and 0xFFFF minus the value gives
                    // their magnitude less one: 0xFFFF (-1) becomes 0 and 0x8000 (-32768) becomes
                    // 32767.
                    for (int i = 0; i < pcmData.length; i += 2) {
                        int byte0 = pcmData[i] & 0xff;
                        int byte1 = pcmData[i + 1] & 0xff;
                        int value = byte0 + (byte1 << 8);
                        if (value >= 0x8000) {
                            value = 0xFFFF - value;
                        }
                        v += value * value;

                    }
                    // The sum of squares is divided by the byte count using long division.
                    // Example: 480 samples of 100 and a 960-byte read give 4800000 / 960 = 5000,
                    // and 10·log10(5000) is about 36.99, logged as 36.
                    double volume = 10 * Math.log10(v / lastReadCount);
                    util.SdkLogger.debug("分贝值:" + (int) volume);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // no listener is ever set, so nothing is notified
                            if (listener != null) {
                            }
                        }
                    });
                }
            }

            // Rescheduled even when nothing was measured, so the meter keeps polling while idle.
            handler.postDelayed(this, 100);
        }
    };

    private Thread captureThread;

}
