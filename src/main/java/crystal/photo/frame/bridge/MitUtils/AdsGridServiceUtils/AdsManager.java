/*
 * Fetches a list of promoted apps from a remote service for a host Activity and hands it to an
 * AdsListener. It also posts a one-time install count and per-click counts to the same service.
 * The base URL comes from the native LoadMakSekure call, and each endpoint name is appended to it.
 * The constructor takes the Activity as listener when it implements the interface, then starts
 * loading if ConnectivityReceiver reports a connection. The Volley response goes to parseAds,
 * which fills adsList, and showAds then notifies the listener; every request goes through the
 * shared AppController queue.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import crystal.photo.frame.bridge.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
    /**
     * SharedPreferences key of the first-run flag; TrendingAppActivity reads and writes the same
     * key in the same file.
     */
    private static String INSTALL_PREF = "install_pref";
     Activity activity;
   public AdsListener listener;
    /**
     * Value of the last parsed success field; showAds treats only 1 as a usable response.
     */
    private int successCode = 0;
    private String responseText = "";
    private String clickedPackage = "";
    private LoadMakSekure loader;
    /**
     * Accumulates parsed ads: each successful parse appends to it, and it is the same list object
     * published through AdItem.setItems.
     */
    private ArrayList<AdItem> adsList;
    private String baseUrl = "";
    public interface AdsListener {
        void onAdsLoaded(ArrayList<AdItem> adsList);
    }

    /**
     * The listener is chosen before loadAds runs, and results arrive asynchronously, so
     * setListener can still replace it any time before the response comes back. If there is no
     * connection at construction, nothing is requested until loadAds is called directly.
     */
    public AdsManager(Activity context) {
        activity = context;
        loader = new LoadMakSekure(activity);
        baseUrl = loader.MitAdsService();
        adsList = new ArrayList<AdItem>();
        setListener(listener);
        if (activity instanceof AdsListener) {
            listener = (AdsListener) activity;
        }
        if(ConnectivityReceiver.isConnected()){
            loadAds();
        }

    }
    public void setListener(AdsListener listener) {
        this.listener = listener;
    }
    /**
     * The download count is posted at most once per install, while the ad request is sent on every
     * call.
     */
    public void loadAds() {
        if (!isInstallRecorded()) {
            updateDownloadCount();
        }
        requestAds();
    }
    /**
     * Reads the first-run flag and sets it in the same call, so only the very first call returns
     * false. Later calls, from this class or from TrendingAppActivity, return true.
     */
    private boolean isInstallRecorded() {
        SharedPreferences sharedPreference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installRecorded = sharedPreference.getBoolean(INSTALL_PREF, false);
        if (!installRecorded) {
            sharedPreference.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return installRecorded;
    }
    private void showAds() {
        // Both conditions are required, so a success code of 1 with an empty data array notifies
        // nobody.
        boolean hasAds = (successCode == 1 && adsList.size() > 0);
        if (hasAds && adsList != null) {
            listener.onAdsLoaded(adsList);

        }
    }
    /**
     * Posts the package name and ad type 5 as form fields to the base URL plus getad.php. A
     * failure is only logged, so the listener is never called for it.
     */
    private void requestAds() {
        try {
            String url =  baseUrl +ApiConstants.AD_ENDPOINT;
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
                        }
                    }) {
                // Form parameters sent in the POST body
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(ApiConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    params.put(ApiConstants.PARAM_AD_TYPE, ApiConstants.AD_TYPE_5);
                    return params;
                }
                // Content type of the POST body
                @Override
                public String getBodyContentType() {
                    return ApiConstants.CONTENT_TYPE_FORM;
                }

            };
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void parseAds(String res) {
        try {
            // Example: on a first load,
            // {"success":1,"data":[{"app_name":"A","package_name":"a.b","app_icon":"u"}]} adds one
            // AdItem and notifies the listener with a list of size one. With success 0 the data
            // array is not read.
            JSONObject obj = new JSONObject(res);
            successCode = obj.getInt("success");

            if (successCode == 1) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String appName = jsonObject.getString("app_name");
                    String packageName = jsonObject.getString("package_name");
                    String appIconUrl = jsonObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(appIconUrl);
                    adsList.add(item);
                    AdItem.setItems(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error, so items parsed before the failing entry are still
        // delivered. If success itself could not be read, successCode keeps its earlier value.
        showAds();
    }
    /**
     * Posts this app's package name to updatedownloadcount.php; the reply is only stored in
     * responseText and errors are ignored.
     */
    private void updateDownloadCount() {
        try {
            String url =  baseUrl +"updatedownloadcount.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            responseText = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    return params;
                }
                @Override
                public String getBodyContentType() {
                    return ApiConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts this app's package as the source and the clicked package as the target to
     * updatecount.php, for callers to invoke when an ad is tapped.
     */
    public void updateClickCount(final String packageName) {
        // getParams() reads the argument, so each request sends the package that was clicked for it.
        clickedPackage = packageName;
        try {
            String url =  baseUrl +"updatecount.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            responseText = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.PARAM_FROM_PACKAGE, activity.getPackageName());
                    params.put(ApiConstants.PARAM_CLICKED_PACKAGE, packageName);
                    return params;
                }
                @Override
                public String getBodyContentType() {
                    return ApiConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
