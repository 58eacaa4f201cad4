/*
 * Reports whether the device has an active network that is connected.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class for the network state
 */

public class NetworkUtil {
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
