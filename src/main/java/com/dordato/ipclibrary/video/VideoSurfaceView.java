/*
 * Shows a live camera stream from the IvyIo SDK on a TextureView. Frames are decoded either by a
 * MediaCodec that renders onto the view's Surface, or by copying SDK-decoded pixels into a Bitmap
 * that is drawn on the view's canvas. openVideo records the handle and listener, starts one decode
 * thread through startDecoding, and opens the stream on a background executor. closeVideo joins
 * the threads and closes the stream. The decode threads write shared state (the decoding flag,
 * latestKeyFrame, traffic counters, frameBitmap) that Runnables on the view's Handler read to
 * report the first frame, a once-per-second traffic figure, and open and close results to the
 * VideoListener.
 */
package com.dordato.ipclibrary.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.OpenVideoArgsType0;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

import util.SdkLogger;
import util.TaskExecutors;

import device.IvyDevice;

import app.audio.stream.VideoListener;

public class VideoSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {
    

    /**
     * SDK handle copied from the device in openVideo; the software and hardware read loops treat
     * zero or below as not ready and poll every 15 ms until it turns positive.
     */
    private int cameraHandle = 0;

    /**
     * Set again by resetFrame and cleared in postFirstFrame only once a listener exists, so the
     * first-frame report fires at most once per decode session.
     */
    public boolean needFirstFrame = true;

    private Surface surface;
    /**
     * Pixel target of the software path, sized video_w by video_h and recreated when the
     * resolution changes; releaseDecoders recycles it only after joining the software thread.
     */
    private Bitmap frameBitmap = null;

    private Canvas canvas;

    private SoundPool soundPool;


    private Rect bitmapRect;
    private Rect viewRect;

    /**
     * The constructor reads getWidth and getHeight, which are 0 before layout, so the real drawing
     * size arrives through the surface-texture callbacks.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Byte size of the most recent frame reported by the SDK, overwritten per frame rather than
     * summed; getCurrFlowValue samples it once a second.
     */
    private int flowBytes;


    // flow calc. start
    private int [] flowSamples = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Next slot in the ten-entry flowSamples ring; getCurrFlowValue wraps it back to 0 when it
     * reaches 10.
     */
    private int sampleIndex = 0;
    /**
     * Millisecond timestamp of the last frame that carried data; flowResetTask zeroes the traffic
     * figures once it is 3000 ms or more in the past.
     */
    public long lastFrameTime = 0;
    // flow calc. end
    
    private Handler handler = new Handler();

    private VideoListener listener;
    
    private String[] softDecodeModels = new String[] { "HUAWEI P6-T00", "H60-L01", "Coolpad 8675",
            "smartisan", "Redmi 6 Pro" };

    /**
     * True selects the key-frame-to-picture route in postFirstFrame and enables the check in
     * onSurfaceTextureUpdated; each decode thread's constructor sets it for its own path.
     */
    private boolean useSoftDecode = true;


    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context); 
    }

    /**
     * The decode threads are stopped and joined on the calling thread first, so no loop is still
     * pulling stream data when the SDK close runs on the executor. The result is then posted back,
     * so the listener hears it on the handler's thread.
     */
    public void closeVideo() {
        releaseDecoders();
        cancelSoftDecode();
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                SdkLogger.info("closeVideo start.handle=" + cameraHandle);
                final int result = IvyIoSdkJni.closeVideo(cameraHandle, 30000, 1);
                SdkLogger.info("closeVideo end.handle=" + cameraHandle + ",result=" + result);
                // Zero means the close succeeded; any other code is passed unchanged to
                // closeVideoFail.
                if (result == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.closeVideoSucc();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(openTimeout);
                            if (listener != null) {
                                listener.closeVideoFail(result);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Decoding starts before the stream is open; both loops wait for a valid Surface and a
     * positive handle, so frames are read as soon as the SDK open succeeds. The listener given
     * here becomes the shared field used by every later callback.
     */
    public void openVideo(final IvyDevice device, final VideoListener listener) {
        setSurfaceTextureListener(this);
        cameraHandle = device.getHandle();
        this.listener = listener;
        startDecoding();
        
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                SdkLogger.info("openVideo start.handle=" + cameraHandle);

                OpenVideoArgsType0 openVideoArgs = new OpenVideoArgsType0();
                openVideoArgs.streamType = device.getChannel();
                final int result = IvyIoSdkJni
                        .openVideo(cameraHandle, openVideoArgs, 30000, 1);
                SdkLogger.info("openVideo end.handle=" + cameraHandle + ",result=" + result);
                if (result == 0) {
                    // open succ
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.openVideoSucc();
                            }
                        }
                    });

                } else {
                    // open fail
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.openVideoFail(result);
                            }
                        }
                    });

                }

            }
        });
    }


    /**
     * Drops the bitmap reference without recycling it, rearms the first-frame report and stops the
     * 3 s traffic-reset loop that postFirstFrame started.
     */
    public void resetFrame() {
        frameBitmap = null;
        needFirstFrame = true;
        handler.removeCallbacks(flowResetTask);
    }

    /**
     * The source rectangle covers the whole bitmap and the destination the whole view, so
     * drawBitmap stretches the frame without keeping its aspect ratio. For example, a 640 by 360
     * frame in a 1080 by 1920 view is scaled by 1.6875 across and by about 5.33 down.
     */
    private void resetRects(int width, int height) {
        bitmapRect.left = 0;
        bitmapRect.top = 0;
        bitmapRect.right = width;
        bitmapRect.bottom = height;

        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = viewWidth;
        viewRect.bottom = viewHeight;
    }

    /**
     * Returns null when the ARGB_8888 allocation runs out of memory (4 bytes per pixel, about 8.3
     * MB at 1920 by 1080); both callers in the software loop then skip the frame.
     */
    private Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            SdkLogger.info("createBitmap start. width=" + width + ",height=" + height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            SdkLogger.info("createBitmap end.");
        } catch (OutOfMemoryError e2) {
            SdkLogger.error("createBitmap OutOfMemoryError, run System.gc()");
        }
        return bitmap;
    }

    
    /**
     * Hardware decoding is refused when the model ends with any softDecodeModels entry or the
     * manufacturer equals one exactly; both comparisons are case-sensitive, and the first match
     * ends the search.
     */
    private boolean canHardDecode() {
        SdkLogger.info("Android OS Version:" + Build.VERSION.SDK_INT + "\nModel:"
                + android.os.Build.MODEL + "\nManufacturer:" + android.os.Build.MANUFACTURER);
        boolean canDecode = true;

        for (int i = 0; i < softDecodeModels.length; i++) {
            if (android.os.Build.MODEL.endsWith(softDecodeModels[i])) {
                canDecode = false;
                break;
            } else if (android.os.Build.MANUFACTURER.equals(softDecodeModels[i])) {
                canDecode = false;
                break;
            }
        }
        return canDecode;
    }

    /**
     * Called from both decode threads and from onSurfaceTextureUpdated. openTimeout is cancelled
     * even without a listener, but needFirstFrame stays set until one exists, so later frames
     * retry the report. The posted Runnable builds the first bitmap on the handler thread: on the
     * hardware path it converts the cached key frame, and on the software path it copies the drawn
     * bitmap.
     */
    private void postFirstFrame() {
        if (needFirstFrame) {
            handler.removeCallbacks(openTimeout);//收到有效数据，取消SDK超时机制定时器
            if (listener != null) {
                needFirstFrame = false;
                // The 3 s traffic-reset loop starts only once frames are flowing; resetFrame
                // removes it again.
                handler.post(flowResetTask);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        if (useSoftDecode) {
                            FrameData data = latestKeyFrame;
                            // With no cached key-frame bytes yet, nothing is reported and no retry
                            // starts; a failed conversion or decode hands over to the 100 ms retry
                            // loop below.
                            if (data != null && latestKeyFrame.data != null) {
                                byte[] pictureBytes = keyFrameToPicture(cameraHandle, latestKeyFrame.data);
                                if (pictureBytes != null) {
                                    bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0,
                                            pictureBytes.length);
                                }
                                if (bitmap == null) {
                                    postSoftDecode();
                                }
                            }
                            
                        } else {
                            // A copy, because the decode thread keeps drawing into frameBitmap and
                            // recycles it when the video closes.
                            Bitmap live = frameBitmap;
                            bitmap = live != null ? live.copy(live.getConfig(), false) : null;
                        }
                        if (bitmap != null) {
                            listener.firstFrameDone(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the Rects that resetRects and the surface callbacks mutate, and an empty
     * latestKeyFrame so the hardware thread can copy key frames into it without a null check.
     */
    private void init(Context context) {
        setSurfaceTextureListener(this);
        canvas = new Canvas();
        bitmapRect = new Rect();
        viewRect = new Rect();

        viewWidth = getWidth();
        viewHeight = getHeight();

        soundPool = new SoundPool(5, AudioManager.STREAM_RING, 5);
        soundPool.load(context, SoundRes.SOUND, 1);
        
        latestKeyFrame = new FrameData();
    }

    private FrameData latestKeyFrame;
    /**
     * The SDK writes the picture into a fixed 1 MiB buffer and reports the length it used. On
     * success the array is trimmed to that length, so a reported 48,000 gives a 48,000-byte array.
     * Any non-zero result gives null, which callers treat as not ready yet.
     */
    private byte[] keyFrameToPicture(int cameraHandle, byte[] keyFrame) {
        byte[] picture = null;
        // 缓存图片获取后保存至缓存Buffer
        picture = new byte[1024 * 1024];
        IvyIoInteger pictureRealSize = new IvyIoInteger(0);
        int result = IvyIoSdkJni.keyFrame2Picture(cameraHandle, keyFrame, picture, pictureRealSize,
                0);
        SdkLogger.debug("keyFrame2Picture end. result=" + result);
        if (result == 0) {
            picture = Arrays.copyOfRange(picture, 0, pictureRealSize.intValue());
        } else {
            picture = null;
        }
        return picture;
    }

    /**
     * Armed for 30000 ms by startDecoding, and removed by postFirstFrame, releaseDecoders and a
     * failed close.
     */
    Runnable openTimeout = new Runnable() {
        @Override
        public void run() {
            VideoListener listener = VideoSurfaceView.this.listener;
        }
    };

    /**
     * Reposts itself every 100 ms until a decoded bitmap reaches the listener; it stops early only
     * when latestKeyFrame is null, and cancelSoftDecode removes a pending run.
     */
    private Runnable softDecodeTask = new Runnable() {
        @Override
        public void run() {
            if (latestKeyFrame != null) {
                byte[] picture = keyFrameToPicture(cameraHandle, latestKeyFrame.data);
                if (picture != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0,
                            picture.length);
                    
                    if (bitmap != null) {
                        if (listener != null) {
                            listener.firstFrameDone(bitmap);
                        }
                        return;
                    }
                    
                }
                handler.postDelayed(softDecodeTask, 100);
            }
        }
    };

    /**
     * Runs every 3000 ms. When the last frame is at least 3000 ms old (a frame at t=10,000 checked
     * at t=13,200), it clears flowBytes and all ten samples, so the reported rate drops to 0
     * instead of repeating the last average. While lastFrameTime is still 0, nothing is cleared.
     */
    Runnable flowResetTask = new Runnable() {
        @Override
        public void run() {
            if (lastFrameTime != 0) {
                // Date().getTime() reads the same millisecond clock as the
                // System.currentTimeMillis stamps that the decode threads write.
                long timeDep = new Date().getTime() - lastFrameTime;
                if (timeDep >= 3000/* ms */) {
                    flowBytes = 0;
                    for (int i = 0; i < flowSamples.length; i++) {
                        flowSamples[i] = 0;
                    }
                }
            }
            handler.postDelayed(flowResetTask, 3000);
        }
    };

    /**
     * Removing first keeps at most one pending retry chain, however often a first-frame attempt
     * fails.
     */
    private void postSoftDecode() {
        handler.removeCallbacks(softDecodeTask);
        handler.post(softDecodeTask);
    }
    
    /**
     * Removing first means repeated startDecoding calls leave a single 1 s refresh loop.
     */
    private void startFlowRefresh() {
        handler.removeCallbacks(flowRefreshTask);
        handler.post(flowRefreshTask);
    }
    
    /**
     * Clearing decoding makes the surface waits and read loops exit. The software thread is joined
     * before canvas and frameBitmap are dropped, so it is no longer drawing into the bitmap when
     * it is recycled. Each join blocks the caller until its loop notices the flag, and an
     * interrupt during a join is ignored.
     */
    private void releaseDecoders() {
        handler.removeCallbacks(openTimeout);
        cancelFlowRefresh();

        decoding = false;

        if (softThread != null) {
            try {
                softThread.join();
            } catch (InterruptedException e) {
            }
        }
        softThread = null;
        canvas = null;
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;

        if (hardThread != null) {
            try {
                hardThread.join();
                
            } catch (InterruptedException e) {
            }
        }
        hardThread = null;
        resetFrame();
        SdkLogger.error("关闭解码器+++++++++++++++++++++++");
    }
    
    private void cancelSoftDecode() {
        handler.removeCallbacks(softDecodeTask);
    }
    
    private void cancelFlowRefresh() {
        handler.removeCallbacks(flowRefreshTask);
    }

    /**
     * 准备解码：运行播放线程
     */
    public void startDecoding() {
        // A thread is started only when its field is null, so a second call while one is alive
        // starts nothing new; canHardDecode picks the path. The 30 s open timer is re-armed and
        // the 1 s traffic refresh begins.
        decoding = true;
        
        
        if (canHardDecode()) {
            if (hardThread == null) {
                hardThread = new HardDecodeThread();
                hardThread.start();
            }
            
        } else {
            if (softThread == null) {
                softThread = new SoftDecodeThread();
                softThread.start();
            }
            
        }
        handler.removeCallbacks(openTimeout);
        handler.postDelayed(openTimeout, 30000);
        startFlowRefresh();
    }

    /**
     * Reposts itself before anything else, so the 1 s loop keeps running while the listener is
     * null; each run takes exactly one sample through getCurrFlowValue.
     */
    private Runnable flowRefreshTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(flowRefreshTask, 1000/* ms */);
            if (listener != null) {
                String speed = FlowFormat.format(getCurrFlowValue());
                listener.netFlowSpeedRefresh(speed);
            }
        }
    };

    /**
     * Stores flowBytes (clamped at 0) in the current ring slot, then averages only the positive
     * samples, so idle seconds don't drag the figure down: 100, 300 and eight zeros give 400 / 2 =
     * 200. All zeros give 0. Each call advances the index, so the ring holds the last ten calls.
     */
    public int getCurrFlowValue() {
        if (sampleIndex >= 10) {
            sampleIndex = 0;
        }
        if (flowBytes < 0) {
            flowBytes = 0;
        }
        flowSamples[sampleIndex] = flowBytes;

        int flowRate = 0;
        int cnt = 0;
        for (int sample : flowSamples) {
            if (sample > 0) {
                cnt++;
                flowRate += sample;
            }
        }
        sampleIndex++;
        if (cnt != 0) {
            flowRate = flowRate / cnt;
        }
        return flowRate;
    }

    /**
     * Each view has its own flag, so clearing it stops only the decode loops this view started.
     */
    private volatile boolean decoding = false; // 控制解码线程,默认不解码
    private SoftDecodeThread softThread;

    /**
     * Pulls frames with getStreamData and copies their bytes straight into frameBitmap, so the
     * data must hold video_w × video_h ARGB_8888 pixels: 3,686,400 bytes at 1280 by 720.
     * copyPixelsFromBuffer throws on a shorter buffer, which the catch below turns into a skipped
     * frame.
     */
    private class SoftDecodeThread extends Thread {
        /**
         * Reused across reads and rebuilt only after an exception.
         */
        private FrameData frameBuffer;

        SoftDecodeThread() {
            
            // On the software path this flag is false, so postFirstFrame passes a copy of the
            // bitmap this thread draws into to the listener.
            useSoftDecode = false;
        }

        @Override
        public void run() {
            SdkLogger.info("SoftDecodeThread start.");

            // Waits in 50 ms steps for onSurfaceTextureAvailable to create the Surface; if
            // decoding is cleared first, the thread ends without reading a frame.
            while (decoding) {
                if (surface == null || !surface.isValid()) {
                    SdkLogger.error("surface is invalid.");
                    SystemClock.sleep(50);
                    continue;
                }
                break;
            }

            while (decoding) {
                if (cameraHandle <= 0) {
                    SdkLogger.error("cameraHandle is invalid. cameraHandle=" + cameraHandle);
                    SystemClock.sleep(15);
                    continue;
                }

                if (frameBuffer == null) {
                    frameBuffer = new FrameData();
                }
                frameBuffer.dataLen = 0;
                IvyIoInteger frameSize = new IvyIoInteger(0);

                int result = IvyIoSdkJni.getStreamData(
                        cameraHandle, 0, frameBuffer, frameSize,
                        2, 0);
                
                if (frameBuffer.dataLen > 0 && result == 0) {
                    if (frameBuffer.key == 1) {
                        latestKeyFrame = frameBuffer;
                    }
                    
                    try {
                        // The canvas is locked before the bitmap checks, and each continue inside
                        // the try still passes through the finally block that posts it.
                        canvas = lockCanvas();
                        lastFrameTime = System.currentTimeMillis();
                        flowBytes = frameSize.intValue();

                        ByteBuffer buffer = ByteBuffer.wrap(frameBuffer.data);
                        /** 创建Bitmap **/
                        if (buffer.capacity() > 0) {
                            if (frameBitmap == null) {
                                frameBitmap = createBitmap(frameBuffer.video_w,
                                        frameBuffer.video_h);
                                if (frameBitmap == null) {
                                    SdkLogger.error("bitmap init,bitmap is null.");
                                    continue;
                                }
                                resetRects(frameBitmap.getWidth(), frameBitmap.getHeight());
                            }
                            // A resolution change, such as 1280 by 720 switching to 640 by 360,
                            // recycles the old bitmap, allocates one of the new size and resets
                            // the source rectangle to match.
                            if (frameBitmap.getWidth() != frameBuffer.video_w
                                    || frameBitmap.getHeight() != frameBuffer.video_h) {
                                if (!frameBitmap.isRecycled()) {
                                    frameBitmap.recycle();
                                    frameBitmap = null;
                                }

                                frameBitmap = createBitmap(frameBuffer.video_w, frameBuffer.video_h);
                                if (frameBitmap == null) {
                                    SdkLogger.error("resolution change,bitmap is null.");
                                    continue;
                                }
                                resetRects(frameBitmap.getWidth(), frameBitmap.getHeight());
                            }
                            // Reported once a bitmap of the right size exists; the copy itself is
                            // taken later, on the handler thread.
                            postFirstFrame();
                            if (frameBitmap != null) {
                                frameBitmap.copyPixelsFromBuffer(buffer);
                                if (canvas != null) {
                                    canvas.drawBitmap(frameBitmap, bitmapRect, viewRect, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.error("soft decode thread exception.msg=" + e.getMessage());
                        // Dropping the buffer makes the next pass allocate a fresh FrameData.
                        frameBuffer = null;
                    } finally {
                        try {
                            if (canvas != null) {
                                unlockCanvasAndPost(canvas);
                            } else {
                                SdkLogger.error("canvas is null.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkLogger.error("unlockCanvasAndPost exception.msg=" + e.getMessage());
                        }
                    }
                    continue;
                }
                // A read without data or with a non-zero result waits 15 ms before polling again.
                SystemClock.sleep(15);
            }
        }
    }

    private HardDecodeThread hardThread;
    /**
     * Probes the first raw frame to choose AVC or HEVC, then configures a MediaCodec that renders
     * straight to the view's Surface. It feeds raw frames in and releases decoded ones for
     * display. A configuration error, any Throwable while decoding, or more than 1000 consecutive
     * misses (no input slot, or no output after queuing data) ends the loop, and a
     * SoftDecodeThread takes over.
     */
    private class HardDecodeThread extends Thread {
        private MediaCodec codec;

        private int codecType = 0;

        MediaFormat format;

        FrameData inputFrame = new FrameData();

        /**
         * Stays false until a decoded buffer with data is rendered; until then the probed frame
         * may still be queued.
         */
        boolean outputReceived = false;

        ByteBuffer[] inputBuffers;;

        /**
         * Set by a stall or decoding error, and read once after the loop to decide whether the
         * software thread takes over.
         */
        boolean fallbackToSoft;

        int inputCount;

        HardDecodeThread() {
            useSoftDecode = true;
        }
        
        /**
         * 1920 by 1080 is only the nominal format size. Output goes to the shared Surface, and
         * getInputBuffers is called after start because the buffer array is only available once
         * the codec is running.
         */
        private void configureDecoder(String mineType) throws IOException {
            format = MediaFormat.createVideoFormat(mineType, 1920, 1080);
            outputReceived = false;
            codec = MediaCodec.createDecoderByType(mineType);
            
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

            codec.configure(format, surface, null, 0);

            codec.start();

            SdkLogger.info("decoder start.");

            fallbackToSoft = false;
            inputBuffers = codec.getInputBuffers();

            inputCount = 0;
        }

        @Override
        public void run() {
            SdkLogger.info("MediaCodecLowThread thread start.");
            String mineType = MediaFormat.MIMETYPE_VIDEO_AVC;

            while (decoding) {
                if (surface == null || !surface.isValid()) {
                    SdkLogger.error("surface is invalid.");
                    SystemClock.sleep(50);
                    continue;
                }
                break;
            }

            // Polls every 50 ms until one raw frame carries data; that frame fixes the codec type
            // and stays in inputFrame for the first queue pass.
            while (decoding) {
                IvyIoInteger frameSize = new IvyIoInteger(0);
                int result = IvyIoSdkJni.getRawStreamData(cameraHandle, 0, inputFrame, frameSize,
                        0);
                if (result == 0 && inputFrame.dataLen > 0) {
                    // fmt 0 selects AVC and 1 selects HEVC; any other value leaves the MIME type
                    // at its AVC default.
                    if (inputFrame.fmt == 0) {  
                        codecType = 0;
                        mineType = MediaFormat.MIMETYPE_VIDEO_AVC;
                    } else if (inputFrame.fmt == 1) {// H265
                        codecType = 1;
                        mineType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    }
                    break;
                } else {
                    SystemClock.sleep(50);
                }
            }

            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }

            // If the codec cannot be created or configured for the chosen type, the thread starts
            // a software thread and returns without entering the decode loop.
            try {
                configureDecoder(mineType);
            } catch (Exception e) {
                SdkLogger.error("硬解码初始化或配置时异常，改为软解码，Exception=" + e.getMessage());
                if (codec != null) {
                    codec.release();
                }
                codec = null;
                
                softThread = new SoftDecodeThread();
                softThread.start();
                return;
            }

            int frameWaitCount = 0;
            while (decoding) {
                if (cameraHandle <= 0) {
                    SdkLogger.info("cameraHandle is invalid. cameraHandle=" + cameraHandle);
                    SystemClock.sleep(15);
                    continue;
                }

                try {
                    
                    // Waits up to 10,000 µs (10 ms) for a free input slot.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        IvyIoInteger frameSize = new IvyIoInteger(0);
                        FrameData videoData = new FrameData();
                        // On the first pass this queues the frame read by the format probe above.
                        // That frame picked AVC or HEVC, so it is fed to the decoder once instead
                        // of being lost. After it, each frame is read fresh from the SDK.
                        if (inputFrame != null && !outputReceived) {
                            videoData = inputFrame;
                            inputFrame = null;
                        } else {
                            int result = IvyIoSdkJni.getRawStreamData(cameraHandle, 0, videoData,
                                    frameSize, 0);
                            if (result == 0) {
                                SdkLogger.info("ivy_sdk Get Video Data : videoData.frameTag："
                                        + videoData.frameTag + " ,videoData.pts："
                                        + videoData.pts + " ,videoData.fmt："
                                        + videoData.fmt + "  ,frameData.result："
                                        + result);
                            }
                        }

                        int size = videoData.dataLen;
                        if (size > 0) {
                            if (videoData.key == 1) {
                                // The fields and bytes are copied into the long-lived
                                // latestKeyFrame.
                                latestKeyFrame.dataLen = videoData.dataLen;
                                latestKeyFrame.video_w = videoData.video_w;
                                latestKeyFrame.video_h = videoData.video_h;
                                latestKeyFrame.frameTag = videoData.frameTag;
                                latestKeyFrame.pts = videoData.pts;
                                latestKeyFrame.fmt = videoData.fmt;
                                // 缓存保存关键帧用于控制第一次播放
                                latestKeyFrame.data = new byte[videoData.data.length];
                                System.arraycopy(videoData.data, 0, latestKeyFrame.data, 0,
                                        videoData.data.length);
                            }
                            lastFrameTime = System.currentTimeMillis();// 为网速计算所用
                            flowBytes = frameSize.intValue();

                            inputBuffers[inputIndex].clear();

                            inputBuffers[inputIndex].put(videoData.data, 0, videoData.dataLen);
                        } else {
                            SystemClock.sleep(15);
                        }

                        // A pass without data still queues a zero-length buffer after its 15 ms
                        // sleep, so the slot taken from the codec is handed back.
                        codec.queueInputBuffer(inputIndex, 0, size, 0, 0);

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                        // Output is polled without waiting; a non-empty buffer is rendered by
                        // releaseOutputBuffer with true, and an empty one is returned unrendered.
                        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                        if (outIndex >= 0) {
                            if (bufferInfo.size != 0) {
                                outputReceived = true;
                                codec.releaseOutputBuffer(outIndex, true);
                            } else {
                                codec.releaseOutputBuffer(outIndex, false);
                            }
                            // Any dequeued output, rendered or not, resets the miss count and
                            // gives postFirstFrame a chance to report.
                            postFirstFrame();
                            frameWaitCount = 0;
                        } else {
                            // Misses count only when data was queued, so passes without stream
                            // data never trigger the fallback.
                            if (size > 0) {
                                frameWaitCount++;
                                if (frameWaitCount > 1000) {
                                    SdkLogger.info("dequeueOutputBuffer<0 "
                                            + frameWaitCount + " times,change to soft decode.");
                                    fallbackToSoft = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // A full input queue, after waiting up to 10 ms for a buffer, also counts
                        // toward the same 1000-miss limit, whether or not data was waiting.
                        frameWaitCount++;
                        if (frameWaitCount > 1000) {
                            SdkLogger.info("dequeueInputBuffer<0 "
                                    + frameWaitCount + " times,change to soft decode.");
                            fallbackToSoft = true;
                            break;
                        }
                    }
                } catch (Throwable th) {
                    SdkLogger.error("硬解码数据播放异常，改为软解码，Throwable=" + th.getMessage());
                    fallbackToSoft = true;
                    break;
                }
            }

            // Runs after every loop exit, so the codec has released the Surface before any
            // replacement software thread starts drawing on it.
            try {
                codec.stop();
                codec.release();
                codec = null;
            } catch (Throwable t) {
                SdkLogger.error("解码器释放时异常，Throwable=" + t.getMessage());
            }

            // The replacement thread's constructor sets useSoftDecode to false, switching
            // postFirstFrame to the bitmap-copy route.
            if (fallbackToSoft) {
                softThread = new SoftDecodeThread();
                softThread.start();
            }
        }
    }
    
    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Both decode loops wait until this Surface exists and is valid; the width and height
        // below update only the destination rectangle.
        surface = new Surface(getSurfaceTexture());

        viewWidth = width;
        viewHeight = height;
        if (viewRect != null) {
            viewRect.right = width;
            viewRect.bottom = height;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Joins both decode threads and rearms the first-frame state before the Surface they draw
        // to goes away.
        releaseDecoders();
        if (hardThread != null) {
            hardThread.interrupt();
            hardThread = null;
        }
        // The decoders are stopped, so the Surface is released here and the view releases the
        // texture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Only the destination rectangle follows a resize, so the next software frame is stretched
        // to the new view size.
        viewWidth = width;
        viewHeight = height;
        if (viewRect != null) {
            viewRect.right = width;
            viewRect.bottom = height;

        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // On the hardware path, each frame the codec renders onto the texture arrives here, giving
        // postFirstFrame a trigger on the UI thread as well as the decoding thread's own calls.
        if (useSoftDecode) {
            postFirstFrame();
        }
    }
}
