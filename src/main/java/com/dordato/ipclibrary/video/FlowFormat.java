/*
 * Turns a byte rate into a speed label, switching units at 1024 and 1024 × 1024 bytes.
 */
package com.dordato.ipclibrary.video;

import java.util.Locale;

/**
 * Network speed text for a byte count per second.
 */
public final class FlowFormat {
    private FlowFormat() {
    }

    public static String format(int bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            // Locale.US keeps the decimal point a dot everywhere; for example, 1536 gives "1.5
            // KB/s" and 1023 gives "1023 B/s".
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024.0 * 1024.0));
    }
}
