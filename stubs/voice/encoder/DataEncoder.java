// Replacement for the vendor's sound-wave encoder (voice.encoder, not served): Wi-Fi credentials
// become a string of symbols, one tone each when VoicePlayer plays them.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {
    /** Symbols '0'-'f' carry a hex digit; START opens and closes a message, SEPARATOR splits the
     * fields and REPEAT stands for a digit equal to the one before it, so that no tone repeats. */
    public static final char START = 'g';
    public static final char SEPARATOR = 'h';
    public static final char REPEAT = 'i';
    public static final String SYMBOLS = "0123456789abcdefghi";

    /** START, SSID bytes, SEPARATOR, password bytes, SEPARATOR, checksum byte, START. */
    public static String encodeSSIDWiFi(String ssid, String password) {
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        int sum = 0;
        StringBuilder hex = new StringBuilder();
        hex.append(START);
        sum = appendHex(hex, name, sum);
        hex.append(SEPARATOR);
        sum = appendHex(hex, pw, sum);
        hex.append(SEPARATOR);
        appendHex(hex, new byte[] {(byte) sum}, 0);
        hex.append(START);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            out.append(i > 0 && c == hex.charAt(i - 1) && out.charAt(out.length() - 1) != REPEAT ? REPEAT : c);
        }
        return out.toString();
    }

    private static int appendHex(StringBuilder out, byte[] bytes, int sum) {
        for (byte b : bytes) {
            out.append(SYMBOLS.charAt((b >> 4) & 0xf)).append(SYMBOLS.charAt(b & 0xf));
            sum += b & 0xff;
        }
        return sum & 0xff;
    }
}
