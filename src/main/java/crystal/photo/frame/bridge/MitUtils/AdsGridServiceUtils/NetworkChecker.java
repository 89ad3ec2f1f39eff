/*
 * Reports whether any network interface is connected for the given Activity, and shows a short
 * no-connection toast when none is.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

public class NetworkChecker {
    private Activity activity;
    public NetworkChecker(Activity activity) {
        this.activity = activity;
    }
    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                // Returns on the first CONNECTED entry; connecting or suspended states count as
                // offline.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
           // The toast is posted to the main looper, so this method can be called from a
           // background thread. When the ConnectivityManager is null, the method returns false
           // without a toast.
           new Handler(activity.getMainLooper()).post(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
               }
           });
        }
        return false;
    }
}
