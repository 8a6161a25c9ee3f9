/*
 * Wraps the bitmap that ResourceUtils reads from an asset in a BitmapDrawable that uses the
 * context's resources.
 */
package dxsu.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

    public static Drawable getDrawable(Context context, String asset) {
        return new BitmapDrawable(context.getResources(), ResourceUtils.getBitmap(context, asset));
    }
}
