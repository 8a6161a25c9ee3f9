/*
 * Checks one permission against UfoSession.appContext, so that field must be set before the first
 * call.
 */
package dxsu.util;

import android.content.pm.PackageManager;

import dxsu.config.UfoSession;

public class PermissionUtils {

    /** Whether the app holds the permission; asks the context that UfoSession keeps. */
    public static boolean hasPermission(String permission) {
        return UfoSession.appContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
