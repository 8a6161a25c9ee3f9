/*
 * Turns a parameter map into one encrypted byte array. Entries are URL-encoded and joined in the
 * map's iteration order, then encrypted in a single pass.
 */
package dxsu.crypto;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameters for the feedback server: the map as a UTF-8 URL-encoded form, then
 * AES with the key the server shares.
 */
public class ParamEncryptor {

    private static final byte[] KEY = "ufo-feedback-key".getBytes();

    public static byte[] encrypt(Map map) {
        StringBuilder form = new StringBuilder();
        try {
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // The separator goes only between entries, so {appid=1, devid=x} gives
                // appid=1&devid=x, in whatever order the HashMap iterates.
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null key or value into the text null rather than failing.
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(form.toString().getBytes("UTF-8"));
        } catch (Exception ex) {
            // Any encoding or cipher failure becomes an unchecked exception, which request catches
            // and turns into null.
            throw new IllegalStateException(ex);
        }
    }
}
