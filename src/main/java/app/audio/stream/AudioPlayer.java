/*
 * Plays a device's audio stream on an AudioTrack through two threads that start() launches and
 * stop() ends. The feed thread polls raw chunks from the SDK for the device handle and cuts them
 * into 960-byte frames using a carry-over buffer. It drops frames whose mean level is at or below
 * a fixed threshold and offers the rest to a shared queue, which is trimmed whenever it holds ten
 * or more frames. The play thread polls that queue and writes each frame to the track. On the way
 * it first runs the frame through a VqeWrapper when echo processing was chosen, or otherwise hands
 * it to the shared AudioEffect. Both loops check the volatile running flag, which is their only
 * stop signal.
 */
package app.audio.stream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.si.audio.media.javaimpl.VqeWrapper;

import device.IvyDevice;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayer {
    private AudioTrack track;
    private int handle = 0;
    private VqeWrapper vqe;
    private ShortBuffer shortBuffer;
    /**
     * Both worker threads read this on every loop pass; volatile makes the false written by stop()
     * visible to them without other synchronization.
     */
    private volatile boolean running = true;
    private AudioEffect effect;

    final int sampleRate = 8000;
    /**
     * Bytes per queued frame; at 16-bit mono this is 480 samples, which matches vqeFrameSize and
     * the 960-byte VQE buffer.
     */
    final int frameSize = 960;
    private boolean useVqe = false;

    /**
     * Only stores the device handle and the VQE choice; no audio object exists until start().
     */
    public AudioPlayer(IvyDevice device, boolean useVqe) {
        handle = device.getHandle();
        this.useVqe = useVqe;
    }

    public void start() {
        if (playThread == null) {
            playThread = new Thread(playRunnable);
            // getMinBufferSize returns a negative error code for unsupported parameters, so a
            // non-positive result falls back to one 960-byte frame.
            int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                minSize = 960;
            }
            // With VQE the track uses the voice call stream and frames go through playbackVqe;
            // without it the music stream is used and the singleton AudioEffect is marked as
            // playing so the play thread hands it frames.
            if (useVqe) {
                vqe = new VqeWrapper(sampleRate);
                playbackVqe = vqe;
                // 960 bytes gives a view of 480 shorts, exactly one VQE frame.
                shortBuffer = ByteBuffer.allocateDirect(960).asShortBuffer();
                track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            } else {
                effect = AudioEffect.getInstance();
                effect.setPlaybackStopped(false);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            }
            if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
                start();
                return;
            }
            track.play();
        }
        if (feedThread == null) {
            feedThread = new Thread(feedRunnable);
        }
        // Set before either thread starts, so neither loop exits at once because of an earlier
        // stop().
        running = true;
        playThread.start();
        feedThread.start();
    }

    /**
     * Order matters here: the play thread is joined before its track is stopped and released, so
     * no write() runs on a released track, and the queue is cleared only after both threads have
     * ended. Threads and track are nulled so a later start() builds new ones.
     */
    public void stop() {

        // Marks the shared AudioEffect as stopped so the play loop stops handing it frames.
        if (effect != null) {
            effect.setPlaybackStopped(true);
        }

        running = false;

        if (playThread != null) {
            // An interrupt only retries the join, so stop() returns only after the play thread has
            // ended.
            while (true) {
                try {
                    playThread.join();
                    break;
                } catch (InterruptedException e) {
                    continue;
                }
            }
            if (track != null) {
                try {
                    if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                        // 1 is AudioTrack.PLAYSTATE_STOPPED, so stop() is skipped for a track that
                        // is already stopped; release() runs in either case.
                        if (track.getPlayState() != 1) {
                            track.stop();
                        }
                    }
                    track.release();
                } catch (Exception ex) {

                    // Any exception from stopping or releasing is only logged, and track is still
                    // nulled below.
                    util.SdkLogger.info(ex.getMessage());
                }
            }
            track = null;

            playThread = null;
        }

        if (feedThread != null) {
            while (true) {
                try {
                    feedThread.join();
                    break;
                } catch (InterruptedException ex) {
                    continue;
                }
            }
        }
        feedThread = null;

        // Unplayed frames are discarded, and the next run's feed thread creates a new queue.
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
    }

    private Thread playThread = null;

    /**
     * The feed thread creates this lazily and the play thread reads it; LinkedBlockingQueue lets
     * the two threads offer and poll concurrently.
     */
    private BlockingQueue<FrameData> frameQueue;

    /**
     * Samples handed to the VQE per frame: 480 shorts, the 960 bytes of one queued frame.
     */
    private int vqeFrameSize = 480;
    /**
     * Non-null only in VQE mode; the play loop chooses its path by this field.
     */
    private VqeWrapper playbackVqe;

    private Runnable playRunnable = new Runnable() {

        @Override
        public void run() {
            FrameData audioData = new FrameData();
            // poll() does not block, so when the queue is empty or not yet created the loop goes
            // straight back to the running check.
            while (running) {
                if (track == null)
                    continue;
                // A paused track gets no writes, and frames stay queued until playback resumes.
                if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                    util.SdkLogger.debug("mAudioTrack.getPlayState()=" + track.getPlayState());
                    continue;
                }
                if (frameQueue == null)
                    continue;
                // 系统毫秒数
                long ttt = System.currentTimeMillis();
                audioData = frameQueue.poll();
                if (audioData == null || audioData.data == null) {
                    continue;
                }

                // The frame is copied, loaded into shortBuffer from position 0, processed in place
                // for 480 samples, read back into the copy and written, so the queued frame's own
                // array is left unchanged.
                if (playbackVqe != null) {
                    int len = audioData.data.length;
                    byte[] data = new byte[len];
                    System.arraycopy(audioData.data, 0, data, 0, len);
                    shortBuffer.position(0);
                    shortBuffer.put(ByteBuffer.wrap(data).asShortBuffer());
                    playbackVqe.processPlayback(shortBuffer, vqeFrameSize, sampleRate);
                    shortBuffer.position(0);
                    short[] tmp = new short[vqeFrameSize];
                    shortBuffer.get(tmp);
                    ByteBuffer.wrap(data).asShortBuffer().put(tmp);
                    track.write(data, 0, len);
                } else {
                    // Hand the played frame to the audio effect
                    if (effect != null && !effect.isPlaybackStopped()) {
                        effect.putPlaybackFrame(audioData);
                    }
                    // In stream mode write() blocks until the bytes are queued to the track, which
                    // paces this loop to the playback rate; ret is the byte count or a negative
                    // error code and is only logged.
                    int ret = track.write(audioData.data, 0, audioData.data.length);
                    util.SdkLogger.debug("play ret=" + ret);
                }
                util.SdkLogger.debug("audioData.data len=" + audioData.data.length + ",real len=" + audioData.dataLen);
            }
        }
    };

    private Thread feedThread = null;

    /**
     * Carry-over state of the feed thread: frameBuffer holds the unframed bytes at bufferStart
     * through bufferStart + bufferLen. Only the feed thread touches these fields.
     */
    int bufferStart;
    int bufferLen;
    private byte[] frameBuffer;

    private Runnable feedRunnable = new Runnable() {

        @Override
        public void run() {

            FrameData audioData = new FrameData();

            // Receives the dropped oldest frame and is emptied right away.
            List<FrameData> drain = new ArrayList<FrameData>();

            int ret;

            while (running) {
                IvyIoInteger ret_chl = new IvyIoInteger(0);
                ret = IvyIoSdkJni.getRawStreamData(handle, 1, audioData, ret_chl, 0);
                // A nonzero result, a null array or a non-positive length counts as no data: the
                // thread sleeps 5 ms and polls again.
                if (ret != 0 || audioData.data == null || audioData.dataLen <= 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    continue;
                }

                long ttt = System.currentTimeMillis();
                // The queue is created here, so the play thread has nothing to poll until the
                // first chunk arrives.
                if (frameQueue == null) {
                    frameQueue = new LinkedBlockingQueue<>();
                }
                // Once ten frames are waiting, the oldest is removed and discarded before new
                // frames are offered; the queue can still exceed ten when one chunk yields several
                // frames.
                if (frameQueue != null && frameQueue.size() >= 10) {
                    frameQueue.drainTo(drain, 1);
                    drain.clear();
                }
                if (frameBuffer == null) {
                    // Room for one frame plus 2048 bytes; larger inputs are handled by the growth
                    // step below.
                    frameBuffer = new byte[frameSize + 2048];
                    bufferStart = 0;
                }
                // Bounds the copy by both the reported length and the real array size.
                int len = Math.min(audioData.dataLen, audioData.data.length);
                // If the leftover plus the new bytes would not fit, a buffer of exactly that size
                // is made with the leftover moved to index 0.
                if (bufferLen + len > frameBuffer.length) {
                    byte[] grown = new byte[bufferLen + len];
                    System.arraycopy(frameBuffer, bufferStart, grown, 0, bufferLen);
                    frameBuffer = grown;
                    bufferStart = 0;
                }
                // Leftover bytes are shifted to index 0 and the chunk is appended, so framing
                // always starts at 0. Example: a 1500-byte chunk yields one frame and leaves 540
                // bytes at bufferStart 960. A following 700-byte chunk shifts those 540 bytes to 0
                // and appends after them, and bufferLen 1240 yields one more frame with 280 bytes
                // left.
                if (bufferLen == 0) {
                    bufferStart = 0;
                    System.arraycopy(audioData.data, 0, frameBuffer, 0, len);
                } else {
                    System.arraycopy(frameBuffer, bufferStart, frameBuffer, 0, bufferLen);
                    System.arraycopy(audioData.data, 0, frameBuffer, bufferLen, len);
                }
                bufferLen += len;
                int start = 0;

                while (bufferLen >= frameSize) {
                    FrameData one = new FrameData();
                    one.data = new byte[frameSize];
                    one.dataLen = frameSize;
                    // Every frame cut in this pass takes the current chunk's index and pts,
                    // including bytes carried over from the previous chunk.
                    one.index = audioData.index;
                    one.pts = audioData.pts;
                    System.arraycopy(frameBuffer, start, one.data, 0, frameSize);

                    if (frameQueue != null) {
                        // 计算平均能量值，超过阈值才存入队列
                        double treble = 0;
                        // Each byte pair is read as one sample with the second byte high and the
                        // first unsigned, scaled by 32768, and the absolute values are summed.
                        for (int j = 0; j < one.data.length / 2; j++) {
                            int shor = ((one.data[2 * j + 1]) << 8) | (one.data[2 * j] & 0xff);
                            double er = (double) shor / 32768.0;
                            treble += Math.abs(er);
                        }
                        // The summed level is divided by the byte count and then by 2.
                        treble = treble / one.data.length / 2;

                        util.SdkLogger.info("获取当前音频数据返回结果完：IVY_SDK  frame:" + (one.data != null ? one.pts : -1L)
                                + " 当前音频数据队列大小：" + frameQueue.size() + " 音频数据接收耗时："
                                + (System.currentTimeMillis() - ttt) + " 当前毫秒数：" + System.currentTimeMillis()
                                + " 当前帧序号：" + treble);
                        // Frames at or below this level are not queued. With 480 samples all of
                        // magnitude 32 the level is about 0.000244 and the frame is dropped;
                        // magnitude 34 gives about 0.000259 and the frame is kept.
                        if (treble > 0.0002536707305908203) {
                            frameQueue.offer(one);
                        }
                    }

                    bufferLen -= frameSize;
                    start += frameSize;
                }
                // Leftover bytes begin after the last frame cut; when none remain, the next chunk
                // resets bufferStart to 0.
                if (bufferLen != 0) {
                    bufferStart = start;
                }
            }
        }
    };


}
