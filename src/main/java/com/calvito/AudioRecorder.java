/*
 * Captures raw 16-bit PCM from the default audio source and hands it out in caller-sized chunks.
 * startRecord builds and starts the AudioRecord, getData reads from it, and stopRecord stops,
 * releases and clears it, so the other two calls need startRecord to have run first.
 */
package com.calvito;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecorder {
    private final String TAG = "AudioRecorder";
    private int m_sampleRate;
    private int m_channelConfig;
    private int m_audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord m_auidoRecoder;



    public AudioRecorder(int sampleRate, int channels, int bits) {
        this.m_sampleRate = sampleRate;
        // Any channel count other than 1 selects stereo; for example, 2 and 6 both give
        // CHANNEL_IN_STEREO.
        this.m_channelConfig = channels==1?AudioFormat.CHANNEL_IN_MONO:AudioFormat.CHANNEL_IN_STEREO;
    }

    public byte[] getData(int len) {
        byte[] buf = new byte[len];
        int ret = m_auidoRecoder.read(buf, 0, len);
        // Only ERROR_INVALID_OPERATION yields null; any other result returns the full len-byte
        // buffer.
        if (AudioRecord.ERROR_INVALID_OPERATION != ret) {
            return buf;
        }

        return null;
    }

    public boolean startRecord() {
        final int minBufferSize = AudioRecord.getMinBufferSize(m_sampleRate, m_channelConfig, m_audioFormat);

        m_auidoRecoder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, m_sampleRate, m_channelConfig, m_audioFormat, minBufferSize);
        m_auidoRecoder.startRecording();
        return true;
    }
    public void stopRecord() {
        m_auidoRecoder.stop();
        m_auidoRecoder.release();
        m_auidoRecoder = null;
    }

}
