/*
 * Reads the host app's version name through UfoSession.appContext, which fetchClientId sets.
 */
package dxsu.device;

import dxsu.config.UfoSession;

public class AppInfo {

    /** The host app's version name, or "" when it can't be read. */
    public static String getVersionName() {
        // Before that fetch appContext is null, and the resulting NullPointerException is caught
        // like a missing package.
        try {
            String name = UfoSession.appContext.getPackageManager()
                    .getPackageInfo(UfoSession.appContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception ex) {
            return "";
        }
    }
}
