/*
 * Loads a native library at class load; callers use the result of MitAdsService as the ad service
 * base URL.
 */
package crystal.photo.frame.bridge.MitUtils;

import android.content.Context;

public class LoadMakSekure {
	Context context;
	public native String MitAdsService();
	static {
        System.loadLibrary("MakSekure");
    }

	public LoadMakSekure(Context ctx){
		context = ctx;
	}
}
