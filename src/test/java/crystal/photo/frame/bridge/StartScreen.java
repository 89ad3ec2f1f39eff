/*
 * Boots the launcher activity under Robolectric with AdServer on a free loopback port and waits
 * until a shown ad grid has drawn every item. It then prints the shown texts and ad names and
 * writes a PNG of the window; print skips the grid, so ads appear only by name.
 */
package crystal.photo.frame.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import adserver.AdServer;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.AdItem;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command's host (not a test): runs the launcher activity against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        // Port 0 makes the system choose a free port; baseUrl reports the one chosen.
        AdServer server = AdServer.start(0);
        System.setProperty("maksekure.url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first launcher match; List.get throws IndexOutOfBoundsException when none is
        // declared.
        String name = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and laid out before the grid is searched.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        GridView grid = null;
        // At most 500 rounds, about 5 s; on timeout the run goes on with whatever is drawn, and
        // grid may still be null.
        for (int i = 0; i < 500 && (grid == null || grid.getAdapter() == null || grid.getChildCount() < grid.getAdapter().getCount()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            grid = findGrid(root);
        }
        System.out.println("Screen: " + name);
        print(root);
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            System.out.println("  ad grid: " + ((AdItem) grid.getAdapter().getItem(i)).getAppName());
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Depth-first; a GridView that is not shown is passed over for a later shown one, and null
     * means none was found.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView && view.isShown()) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }

    private static void print(View view) {
        // Only shown, non-empty TextViews (buttons included) are printed, labelled by simple class
        // name; the grid's whole subtree is skipped.
        if (!view.isShown() || view instanceof GridView) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
