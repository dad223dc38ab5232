// Replacement for the vendor's sound-wave player (voice.encoder, not served): plays each symbol of
// an encoded message as a tone of the frequency given for it to setFreqs, on an AudioTrack, on a
// thread of its own, and tells the listener when playing starts and ends.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    static final int SAMPLE_RATE = 44100;
    static final int TONE_MS = 40;

    private int[] freqs = new int[0];
    private VoicePlayerListener listener;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Plays the symbols playCount times, with muteInterval ms of silence after each time. */
    public void play(final String symbols, final int playCount, final int muteInterval) {
        final VoicePlayerListener current = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onPlayStart(VoicePlayer.this);
                }
                byte[] pcm = render(symbols);
                byte[] silence = new byte[SAMPLE_RATE * muteInterval / 1000 * 2];
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, pcm.length + silence.length, AudioTrack.MODE_STREAM);
                track.play();
                for (int i = 0; i < playCount; i++) {
                    track.write(pcm, 0, pcm.length);
                    track.write(silence, 0, silence.length);
                }
                track.stop();
                track.release();
                if (current != null) {
                    current.onPlayEnd(VoicePlayer.this);
                }
            }
        }, "voice-player").start();
    }

    /** 16-bit mono PCM: one sine tone per symbol, its frequency freqs[index of the symbol]. */
    byte[] render(String symbols) {
        int perTone = SAMPLE_RATE * TONE_MS / 1000;
        byte[] pcm = new byte[symbols.length() * perTone * 2];
        int pos = 0;
        for (int s = 0; s < symbols.length(); s++) {
            int index = DataEncoder.SYMBOLS.indexOf(symbols.charAt(s));
            double freq = index >= 0 && index < freqs.length ? freqs[index] : 0;
            for (int i = 0; i < perTone; i++) {
                short sample = (short) (12000 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
                pcm[pos++] = (byte) sample;
                pcm[pos++] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }
}
