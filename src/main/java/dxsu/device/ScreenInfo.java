/*
 * Reports the display's full pixel size as width by height, for example 1080x1920.
 */
package dxsu.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {

    /** "WIDTHxHEIGHT" in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
