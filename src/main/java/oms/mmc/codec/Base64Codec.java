/*
 * Encodes bytes or UTF-8 text as single-line Base64 and decodes it back, reporting malformed input
 * as an IOException.
 */
package oms.mmc.codec;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

/** Base64 (no line breaks) over android.util.Base64. */
public class Base64Codec {

    /**
     * A fixed UTF-8 charset gives the same bytes for a text whatever the device's default charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(byte[] data) {
        // NO_WRAP keeps even long input on one line, with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes(UTF8));
    }

    /**
     * Same result as encode(String).
     */
    public static String encodeString(String text) {
        return encode(text);
    }

    public static byte[] decode(String text) throws IOException {
        try {
            // android.util.Base64 throws IllegalArgumentException on bad input, e.g. wrong
            // padding.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // The cause is kept, and callers handle one checked exception type.
            throw new IOException(e);
        }
    }
}
