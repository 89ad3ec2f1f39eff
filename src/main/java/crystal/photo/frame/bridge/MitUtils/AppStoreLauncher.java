/*
 * Starts ACTION_VIEW intents from the given activity, either for a package's store page or for the
 * privacy-policy string resource; the store page is tried through the market scheme first.
 */
package crystal.photo.frame.bridge.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import crystal.photo.frame.bridge.R;

/** Opens an app's store page, or the privacy policy, in whatever handles the address. */
public class AppStoreLauncher {

    public static void openAppStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached only when nothing handles the market scheme; if nothing handles the web
            // address either, this second start throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
