/*
 * Reads free space through the data directory's File, so the figure includes space the system
 * keeps from apps.
 */
package dxsu.device;

import android.os.Environment;

public class StorageInfo {

    /** Free bytes in the data partition. */
    public static long getFreeSpace() {
        return Environment.getDataDirectory().getFreeSpace();
    }
}
