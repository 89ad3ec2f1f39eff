/*
 * Full-screen grid of promoted apps. On creation it fetches the ad list from the remote service if
 * ConnectivityReceiver reports a connection, and otherwise shows a no-internet panel. The flow
 * repeats AdsManager's logic inside the Activity: loadAds posts a one-time download count and
 * requestAds posts for ad type 3. The response goes through parseAds into adsList, and showAds
 * builds the grid from that list. Tapping a cell posts a click count and opens the store page for
 * that app. The base URL comes from the native LoadMakSekure call, and every request goes through
 * the shared AppController queue.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import crystal.photo.frame.bridge.MitUtils.AppStoreLauncher;
import crystal.photo.frame.bridge.MitUtils.LoadMakSekure;
import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.utils.UnderlineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity {
    RelativeLayout adsTextLayout;
    /**
     * Key of the first-run flag, shared with AdsManager in the same preferences file.
     */
    private static String INSTALL_PREF = "install_pref";
    private GridView adsGridView;
    /**
     * Parsed ads; this is also the adapter's backing list, so grid positions index straight into
     * it.
     */
    private ArrayList<AdItem> adsList;

    /**
     * Last success value from the service; only 1 lets showAds display the grid.
     */
    private int successCode = 0;
    private String responseText = "";
    private String clickedPackage = "";
    private Activity activity;
    private String baseUrl = "";
    private LoadMakSekure loader;
    UnderlineTextView privacyText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        activity = TrendingAppActivity.this;
        // baseUrl is read by every request method, so it has to be assigned before loadAds below
        // runs.
        loader = new LoadMakSekure(this);
        baseUrl = loader.MitAdsService();
        ImageView adsBackButton = findViewById(R.id.btn_Adsback);
        RelativeLayout noInternetLayout = findViewById(R.id.no_internet_layout);
        adsTextLayout = findViewById(R.id.layout_adstext);
        adsGridView = findViewById(R.id.ads_gridview);
        adsList = new ArrayList<AdItem>();
        // Connectivity is checked only once here. When offline, the panel stays visible and
        // nothing is fetched until the Activity is created again.
        if (ConnectivityReceiver.isConnected()) {
            noInternetLayout.setVisibility(View.GONE);
            loadAds();
        }else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        adsBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privacyText = findViewById(R.id.privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStoreLauncher.openPrivacyPolicy(activity);
            }
        });



    }
    private void loadAds() {
        // isInstallRecorded returns false only on the first call for this install, so the download
        // count is posted just once. The flag shares its file and key with AdsManager, so
        // whichever class runs first uses it up.
        if (!isInstallRecorded()) {
            updateDownloadCount();
        }
        requestAds();
    }
    /**
     * Reads the flag and sets it in one step. The write uses apply, so it is saved asynchronously,
     * but the in-memory value updates at once and a second call in the same process already sees
     * true.
     */
    private boolean isInstallRecorded() {
        SharedPreferences sharedPreference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installRecorded = sharedPreference.getBoolean(INSTALL_PREF, false);
        if (!installRecorded) {
            sharedPreference.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return installRecorded;
    }

    /**
     * Sends packagename and adtype 3 as form fields to the base URL plus getad.php. On error only
     * a log line is written, so showAds is never reached for that attempt.
     */
    private void requestAds() {
        try {
            String url = baseUrl +ApiConstants.AD_ENDPOINT;
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers this on the main thread, which showAds relies on
                            // when it touches views.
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
                    params.put(ApiConstants.PARAM_AD_TYPE, ApiConstants.AD_TYPE_3);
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
            JSONObject obj = new JSONObject(res);
            // Throws when success is missing; the catch below then leaves successCode at its
            // previous value.
            successCode = obj.getInt("success");
            if (successCode == 1) {
                JSONArray jsonArray = obj.getJSONArray("data");
                // Worked example: a data array with two entries adds two AdItems to adsList, so
                // the grid shows two cells. A JSONException on the second entry keeps only the
                // first.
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
                    // AdItem.items ends up as this same list object, so other readers see the
                    // grid's ads.
                    AdItem.setItems(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the try, so a parse error still shows whatever was added before it.
        showAds();
    }

    private void showAds() {
        boolean hasAds = (successCode == 1 && adsList.size() > 0);
        // The grid and the heading layout appear only when there is at least one ad; otherwise
        // their visibility is left as the layout sets it.
        if (hasAds && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on each call, over the activity's list and the ads_griditem
            // cell layout.
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adsList);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    AdItem item = adsList.get(position);
                   String packageName = item.getPackageName();
                    // The click count is queued before the store page is opened and does not wait
                    // for a reply.
                    updateClickCount(packageName);
                    AppStoreLauncher.openAppStore(activity, packageName);

                }
            });
        }
    }

    /**
     * Posts this app's package name to updatedownloadcount.php once per install; the reply is kept
     * only in responseText and failures are ignored.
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
     * Posts this app as the source and the tapped app as the target to updatecount.php; the reply
     * goes to responseText and errors are dropped.
     */
    public void updateClickCount(final String packageName) {
        // getParams() reads the argument, so each request sends the package that was clicked for it.
        clickedPackage = packageName;
        try {
            String url = baseUrl +"updatecount.php";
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
