/*
 * Checks TrendingAppActivity and NetworkChecker under Robolectric; setUp starts a fresh AdServer
 * on a free port and points the maksekure.url property at it before any activity is built, and
 * tearDown stops it. Tests build activities, then pump the paused main looper through filledGrid
 * and Wait.until until replies arrive. Finally they read the server's counters, where downloads
 * are counted per package and clicks per pair of from-package and clicked package.
 */
package crystal.photo.frame.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import adserver.AdServer;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.NetworkChecker;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import crystal.photo.frame.bridge.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppActivityTest {
    /**
     * Used as the from-package in AdServer click keys and as the key of its download count.
     */
    private static final String PKG = "crystal.photo.frame.bridge";
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        System.setProperty("maksekure.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for exactly three drawn children, the ad count every test here expects; Wait fails the
     * test after 10 s otherwise.
     */
    private static GridView filledGrid(Activity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.ads_gridview);
        Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        return grid;
    }

    private static TrendingAppActivity trending() {
        return Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
    }

    @Test
    public void gridTapPostsClickOpensStoreAndPrivacyOpensAddress() throws Exception {
        TrendingAppActivity activity = trending();
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        GridView grid = filledGrid(activity);
        assertTrue(activity.findViewById(R.id.layout_adstext).isShown());
        // AdServer lists matching catalog entries in file order and leaves out the requesting
        // package itself, which fixes this order.
        assertEquals(Arrays.asList("Collage Studio", "Sticker Box", "Blur Background"), MainActivityTest.names(grid));
        // Taps position 1 (id 1), the second ad; AdServer counts the click under PKG + ">" + its
        // package.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Wait.until(() -> server.clickCount(PKG, "org.example.stickerbox") == 1);
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes intents as it returns them, so the store intent must be
        // read before the privacy one.
        assertEquals(Uri.parse("market://details?id=org.example.stickerbox"), shadow.getNextStartedActivity().getData());
        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), privacy.getDataString());
    }

    @Test
    public void offlineShowsNoInternetAndSendsNothing() throws Exception {
        // A spare server receives anything sent while offline; its zero download count below shows
        // that nothing was posted.
        AdServer spare = AdServer.start(0);
        System.setProperty("maksekure.url", spare.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored for the second activity.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TrendingAppActivity offline = trending();
        assertTrue(offline.findViewById(R.id.no_internet_layout).isShown());
        // Restores the network and repoints the property at server, so only the second activity's
        // posts reach it.
        shadowOf(cm).setActiveNetworkInfo(online);
        System.setProperty("maksekure.url", server.baseUrl());
        filledGrid(trending());
        Wait.until(() -> server.downloadCount(PKG) == 1);
        assertEquals(0, spare.downloadCount(PKG));
        // The offline screen still has no adapter after the looper ran for the online one.
        assertNull(((GridView) offline.findViewById(R.id.ads_gridview)).getAdapter());
        spare.stop();
    }

    @Test
    public void downloadCountPostedOncePerInstallAcrossAdsManagerAndTrendingApps() throws Exception {
        // Waits for MainActivity's download post before any trending screen opens, so a second
        // post would show up as a count of 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> server.downloadCount(PKG) == 1);
        for (int i = 1; i <= 2; i++) {
            GridView grid = filledGrid(trending());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // An effectively final copy for the lambda; the expected click count is 1 after the
            // first tap and 2 after the second.
            int clicks = i;
            Wait.until(() -> server.clickCount(PKG, "org.example.collagestudio") == clicks);
        }
        assertEquals(1, server.downloadCount(PKG));
    }

    @Test
    public void networkCheckerAnswersAndToastsOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkChecker checker = new NetworkChecker(activity);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setDefaultNetworkActive(true);
        assertTrue(checker.isNetworkAvailable());
        // Idling runs any posted toast before checking that none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Marks every network info the manager reports as DISCONNECTED, so no network is left
        // connected.
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            cm.setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(checker.isNetworkAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
