package dxsu.device;

import java.io.InputStream;

import dxsu.util.DensityUtils;

public class LogCollector {

    /** The app's recent log lines, or "" when there are none. */
    public static String collect() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200"});
            InputStream stream = process.getInputStream();
            String log = DensityUtils.readStream(stream);
            stream.close();
            return log;
        } catch (Exception ex) {
            return "";
        }
    }
}
