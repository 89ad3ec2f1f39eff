/*
 * Tells whether the device has an active network that is connected or connecting, using the
 * connectivity service reached through AppController's instance.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the active network is connected or connecting. */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network at all gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
