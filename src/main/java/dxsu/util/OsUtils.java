/*
 * Reports the running device's API level from Build.VERSION.SDK_INT.
 */
package dxsu.util;

import android.os.Build;

public class OsUtils {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
