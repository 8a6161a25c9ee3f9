/*
 * Wraps android.util.Base64: encode emits one unbroken line, and decode accepts line breaks and
 * reads the bytes as UTF-8 text.
 */
package dxsu.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Decodes Base64 text into the UTF-8 string it holds. */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
