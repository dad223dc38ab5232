package com.dordato.ipclibrary.video;

/**
 * The sound the video view loads into its SoundPool.
 */
public final class SoundRes {
    public static final int SOUND = com.dalmelia.app.R.raw.sound;

    private SoundRes() {
    }
}
