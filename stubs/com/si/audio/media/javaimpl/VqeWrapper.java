// Stand-in for the vendor's voice processing engine (native, not served): a plain stand-in that
// passes audio through unchanged.
package com.si.audio.media.javaimpl;

import java.nio.ShortBuffer;

public class VqeWrapper {
    public VqeWrapper(int sampleRate) {
    }

    /** Playback processing, in place. */
    public void processPlayback(ShortBuffer samples, int count, int sampleRate) {
    }

    /** Capture processing: copies the microphone samples to the output. */
    public void processCapture(ShortBuffer in, ShortBuffer reference, ShortBuffer out, int count, int sampleRate) {
        for (int i = 0; i < count; i++) {
            out.put(i, in.get(i));
        }
    }
}
