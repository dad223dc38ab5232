// Replacement for the vendor's sound-wave encoder (voice.encoder, not served).
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
