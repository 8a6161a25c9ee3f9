/*
 * Loads images from the app's assets and builds from them a pressed/normal drawable and PNG bytes
 * for two fixed icons. Every call opens and decodes the asset again; nothing is cached.
 */
package dxsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The screen's art, read from the app's assets. */
public class ResourceUtils {

    /** The asset's image, or null when it can't be read. */
    public static Bitmap getBitmap(Context context, String asset) {
        try {
            InputStream stream = context.getAssets().open(asset);
            // A file that opens but is not an image gives null here without a log line, since only
            // IOException is caught.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (IOException ex) {
            Logger.e("no asset " + asset, ex);
            return null;
        }
    }

    /** Shows pressed while pressed, else normal (nothing when normal is null). */
    public static Drawable getStateDrawable(Context context, String normal, String pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, DrawableLoader.getDrawable(context, pressed));
        if (normal != null) {
            drawable.addState(new int[0], DrawableLoader.getDrawable(context, normal));
        }
        return drawable;
    }

    public static byte[] getAddPictureIcon(Context context) {
        return toPng(getBitmap(context, "ufo_add_picture_icon.png"));
    }

    public static byte[] getAddMoreIcon(Context context) {
        return toPng(getBitmap(context, "ufo_add_more_icon.png"));
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output. Each call returns a
        // new array, so compare contents, not identity.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
