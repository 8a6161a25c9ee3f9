/*
 * Describes the active network as reported by ConnectivityManager: a connection state string,
 * which the reload button checks, and a type name.
 */
package dxsu.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** "CONNECTED" when online, "NONE" without a connected network, "UNKNOWN" when it can't be read. */
    public static String getConnectionState(Context context) {
        try {
            NetworkInfo info = getActiveNetwork(context);
            // A connected network yields its state's enum name, CONNECTED; anything else collapses
            // to NONE.
            return info == null || !info.isConnected() ? "NONE" : info.getState().name();
        } catch (RuntimeException ex) {
            return "UNKNOWN";
        }
    }

    /** The active network's type, with its subtype where it has one, or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "NONE";
        }
        String subtype = info.getSubtypeName();
        // A mobile network with subtype LTE gives MOBILE_LTE, and Wi-Fi with no subtype gives
        // WIFI.
        return info.getTypeName() + (subtype == null || subtype.length() == 0 ? "" : "_" + subtype);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
