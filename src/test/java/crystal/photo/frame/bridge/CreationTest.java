/*
 * Drives the saved-creations gallery and its full-screen viewer under Robolectric, using PNG files
 * written into the external creations folder as fixtures. saveCreations writes the files and
 * returns the folder listing, openGallery waits for the grid to lay them out, and delete confirms
 * an alert dialog and drains the main looper so its work lands before any assertion. The first
 * test walks from gallery to viewer, then shares and deletes three times; the second checks that
 * deletion still works when the media provider reports no matching row.
 */
package crystal.photo.frame.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import crystal.photo.frame.bridge.activity.CreationActivity;
import crystal.photo.frame.bridge.activity.CreationViewActivity;
import crystal.photo.frame.bridge.utils.AppConstants;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private static void delete(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive click posted, so the counter label and
        // the files are updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView openGallery(CreationActivity gallery, int count) throws InterruptedException {
        GridView grid = gallery.findViewById(R.id.creation_gridview);
        // The grid fills asynchronously; waiting for exactly count children makes a partial or
        // stale listing fail here rather than at a later child index.
        Wait.until(() -> grid.getChildCount() == count);
        return grid;
    }

    private static File[] saveCreations(int count) throws Exception {
        // Storage is marked mounted first so the app sees an external directory to read the
        // creations from.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Names c0.png, c1.png and so on are distinct, so exactly count files are made, each a
            // 20x20 bitmap encoded as PNG.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "c" + i + ".png"))) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The test indexes this listing to match grid positions, for example files[1] against the
        // item at position 1.
        return folder.listFiles();
    }

    @Test
    public void galleryOpensViewerThatSharesAndDeletes() throws Exception {
        // Registers the media provider under the authority media so the app's media-store calls
        // have a provider to reach.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File[] files = saveCreations(3);
        File folder = files[0].getParentFile();
        CreationActivity gallery = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = openGallery(gallery, 3);
        // Clicking position 1 opens the viewer on the second of three items, which the counter
        // shows as 2/3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), open.getComponent().getClassName());
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class, open).setup().get();
        TextView count = viewer.findViewById(R.id.lbl_count);
        assertEquals("2/3", count.getText().toString());

        // The FileProvider root cache is cleared so the shared path resolves against this test's
        // storage folder.
        FileProviderRoots.forget();
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("crystal.photo.frame.bridge.provider", uri.getAuthority());
        assertEquals(files[1].getName(), uri.getLastPathSegment());

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // Deleting item 2 of 3 leaves two, and the viewer stays on position 2, now the last, so
        // the label reads 2/2.
        delete((AlertDialog) first);
        assertEquals("2/2", count.getText().toString());
        assertFalse(files[1].exists());
        // A fresh gallery must lay out only the two remaining files, proving the deletion reached
        // the folder listing.
        openGallery(Robolectric.buildActivity(CreationActivity.class).setup().get(), 2);
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second delete builds a new dialog instance rather than reusing the first.
        assertNotSame(first, second);
        // The checkbox is ticked before confirming; from then on a delete shows no dialog, as the
        // assertSame below checks.
        second.findViewById(R.id.chk_deletecreation).performClick();
        delete(second);
        assertEquals("1/1", count.getText().toString());
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // No new dialog appeared: with the box ticked the third delete runs at once and, with
        // nothing left to show, the viewer finishes.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertTrue(viewer.isFinishing());

        // All three fixture files are gone from disk.
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void deletesCreationThatMediaStoreDoesNotHold() throws Exception {
        File[] files = saveCreations(1);
        // The device's provider holds no row for a file not yet scanned, so its delete removes nothing.
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider() {
            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        // With delete_image_alert set to true the click below deletes at once, with no dialog for
        // the test to confirm.
        CreationActivity.setBooleanPreference(RuntimeEnvironment.getApplication(), "delete_image_alert", true);
        // The viewer is opened directly on a single path at position 0, bypassing the gallery.
        Intent open = new Intent().putExtra("position", 0).putExtra("filepath", new String[]{files[0].getPath()});
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class, open).setup().get();
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // The file must be removed even though the provider deleted 0 rows, and with the only item
        // gone the viewer finishes.
        assertFalse(files[0].exists());
        assertTrue(viewer.isFinishing());
    }
}
