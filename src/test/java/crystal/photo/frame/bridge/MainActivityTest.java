/*
 * Tests the launcher screen: the start button's pick, crop and edit chain, and the grid filled
 * from a local AdServer. setUp starts the server with AdServer.start(0) and points the
 * maksekure.url system property at its base URL, and tearDown stops it. launch checks that
 * MainActivity is the first launcher activity for the package before starting it, and names reads
 * each grid cell's app label.
 */
package crystal.photo.frame.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import adserver.AdServer;
import com.standlib.crop.CropImageActivity;
import crystal.photo.frame.bridge.activity.EditActivity;
import crystal.photo.frame.bridge.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        // Set before any launch, since the grid test expects its entries and click records from
        // this server.
        System.setProperty("maksekure.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_appname)).getText().toString());
        }
        return names;
    }

    private MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity resolving the launcher intent must be MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startPicksCropsAndOpensEditorWithCroppedPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60x40 PNG; the size checks at the end expect the crop to come back as a 40x40
            // square.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = launch();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.btn_start).performClick();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick must start nothing.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // Building the crop activity from the request intent lets it produce its own result, which
        // is handed back to the main screen.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        shadow.receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // FINAL_URI carries the cropped file as a URI string; its path is decoded to check the
        // 40x40 result.
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(edit.getStringExtra("FINAL_URI")).getPath());
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
    }

    @Test
    public void adGridFilledFromServerAndTapPostsClickAndOpensStore() throws Exception {
        MainActivity main = launch();
        GridView grid = main.findViewById(R.id.main_ads_gridview);
        // The adapter arrives only after the server replies, so the wait covers both the adapter
        // and three laid-out cells.
        Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Collage Studio", "Text On Photo", "Blur Background"), names(grid));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Tapping cell 1 must record exactly one click for this app and that package on the
        // server, then open the store page for the same package.
        Wait.until(() -> server.clickCount(main.getPackageName(), "org.example.textonphoto") == 1);
        assertEquals(Uri.parse("market://details?id=org.example.textonphoto"), shadowOf(main).getNextStartedActivity().getData());
    }
}
