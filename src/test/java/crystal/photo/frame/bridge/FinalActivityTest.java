/*
 * Checks the result screen that shows BitmapHolder.bitmap: saving into the creations folder behind
 * a storage permission, sharing through FileProvider, and setting the wallpaper. Before each test,
 * start puts a 60x40 green-blue bitmap in the holder and launches the screen; confirm clicks a
 * button, accepts its dialog and idles the looper so the action completes before checks.
 */
package crystal.photo.frame.bridge;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import crystal.photo.frame.bridge.activity.FinalActivity;
import crystal.photo.frame.bridge.utils.AppConstants;
import crystal.photo.frame.bridge.utils.BitmapHolder;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /**
     * Must match the authority the app shares under; the share test asserts it on the returned
     * URI.
     */
    static final String AUTHORITY = "crystal.photo.frame.bridge.provider";
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    FinalActivity a;
    Bitmap image;

    @Before
    public void start() {
        image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(10, 120, 90));
        BitmapHolder.bitmap = image;
        a = Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    @Test
    public void savesIntoCreationsFolderOnlyAfterPermission() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        // Counted before saving, since earlier files may already sit in the folder.
        int before = count(folder);
        confirm(R.id.btn_save);
        // Confirming only requests permission, with code 200; nothing is written yet.
        assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(before, count(folder));
        // -1 is PERMISSION_DENIED, so the file count must not change.
        a.onRequestPermissionsResult(200, STORAGE, new int[]{-1, -1});
        assertEquals(before, count(folder));
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        // After a real grant exactly one file appears, and the last listed file decodes to the
        // held image.
        assertEquals(before + 1, count(folder));
        File[] files = folder.listFiles();
        assertTrue(BitmapFactory.decodeFile(files[files.length - 1].getPath()).sameAs(image));
    }

    @Test
    public void sharesFileProviderUri() throws Exception {
        FileProviderRoots.forget();
        // Creates the provider from its manifest entry so the content resolver can open the shared
        // URI below.
        Robolectric.buildContentProvider(FileProvider.class).create(a.getPackageManager().resolveContentProvider(AUTHORITY, 0));
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        // Reading through the content resolver returns the same pixels as the held image.
        assertTrue(BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri)).sameAs(image));
    }

    @Test
    public void shareWithoutHeldImageSaysNotFound() {
        // With no held bitmap the share button shows a toast and starts nothing.
        BitmapHolder.bitmap = null;
        a = Robolectric.buildActivity(FinalActivity.class).setup().get();
        a.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void setsWallpaper() {
        confirm(R.id.btn_setWall);
        assertTrue(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(image));
    }

    private void confirm(int button) {
        a.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int count(File folder) {
        String[] names = folder.list();
        // list returns null for a folder that does not exist, which counts as zero.
        return names == null ? 0 : names.length;
    }
}
