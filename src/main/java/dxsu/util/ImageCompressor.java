/*
 * Decodes picture bytes, then shrinks and rotates them with one Matrix in a single createBitmap
 * call. It re-encodes the result as JPEG at quality 80, and an out-of-memory error anywhere on
 * that path gives null.
 */
package dxsu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    /**
     * The image turned by orientation degrees and scaled so that no side is over MAX_SIDE, as
     * JPEG; null when the bytes are not an image or it does not fit in memory.
     */
    public static byte[] compress(byte[] data, int orientation) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            // The scale only ever shrinks. A 2560×1440 image gives 1280/2560 = 0.5 and comes out
            // 1280×720, while 640×480 gives 2.0, which is capped at 1.0.
            float scale = Math.min(1.0F, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(orientation);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (OutOfMemoryError ex) {
            return null;
        }
    }
}
