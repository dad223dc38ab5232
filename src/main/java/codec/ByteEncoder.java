package codec;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line unless wrapped lines are asked for.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes, boolean wrapLines) {
        return Base64.encodeToString(bytes, wrapLines ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
