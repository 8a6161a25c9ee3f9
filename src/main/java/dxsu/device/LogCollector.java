/*
 * Runs logcat in dump mode for the last 200 lines and returns its output as one string, or an
 * empty string on any failure.
 */
package dxsu.device;

import dxsu.util.DensityUtils;

public class LogCollector {

    /** The app's recent log lines, or "" when there are none. */
    public static String collect() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200"});
            return DensityUtils.readStream(process.getInputStream());
        } catch (Exception ex) {
            return "";
        }
    }
}
