/*
 * Caches the device's connection type in DraretecPreferences as 0 for none, 1 for Wi-Fi or 2 for
 * mobile. refreshNetworkType rescans the connected networks and stores the result, and
 * hasNetworkChanged rescans only when the stored value is none. Despite its name,
 * hasNetworkChanged returns whether a connection is currently stored.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {
    /**
     * Never assigned, so it holds the default 0.
     */
    public static int NETWORK_NONE;
    public static int NETWORK_WIFI = 1;
    public static int NETWORK_MOBILE = 2;

    public static boolean hasNetworkChanged(Context context) {
        int currentNetworkState = DraretecPreferences.getNetworkStatus();
        if (currentNetworkState == NetworkState.NETWORK_NONE) {
            NetworkState.refreshNetworkType(context);
            currentNetworkState = DraretecPreferences.getNetworkStatus();
        }

        return currentNetworkState != NetworkState.NETWORK_NONE;
    }

    public static boolean isWifi() {
        return DraretecPreferences.getNetworkStatus() == NETWORK_WIFI;
    }

    public static void refreshNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();
        if (networkInfoList != null) {
            // Resets to none before scanning, so a lost connection does not leave a stale type;
            // when the array is null, the stored value is left unchanged.
            DraretecPreferences.setNetworkStatus(NetworkState.NETWORK_NONE);

            // Each connected Wi-Fi or mobile entry overwrites the last, so the last one in array
            // order wins; connected networks of other types leave the value as none.
            for (NetworkInfo networkInfo : networkInfoList) {
                if (networkInfo.isConnected()) {
                    applyNetworkType(networkInfo);
                }
            }
        }
    }

    private static void applyNetworkType(NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                DraretecPreferences.setNetworkStatus(NETWORK_MOBILE);
                break;
            case ConnectivityManager.TYPE_WIFI:
                DraretecPreferences.setNetworkStatus(NETWORK_WIFI);
                break;
        }
    }
}
