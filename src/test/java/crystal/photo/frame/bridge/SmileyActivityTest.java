/*
 * Checks that picking a sticker returns its category and position and then closes the picker.
 */
package crystal.photo.frame.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import crystal.photo.frame.bridge.activity.SmileyActivity;
import crystal.photo.frame.bridge.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SmileyActivityTest {
    @Test
    public void pickReturnsCategoryAndPosition() throws Exception {
        SmileyActivity activity = Robolectric.buildActivity(SmileyActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.layout_smileycategory)).getChildAt(2).performClick();
        GridView grid = activity.findViewById(R.id.smiley_gridview);
        assertEquals(AppConstants.stickerCategory3.length, grid.getAdapter().getCount());
        // Cells lay out later; waiting for more than one ensures child 1 exists.
        Wait.until(() -> grid.getChildCount() > 1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The category comes back as the string 3 and the position as int 1, under the same keys
        // EditActivityTest feeds to the editor.
        assertEquals("3", shadow.getResultIntent().getStringExtra("CATAGORY_NAME"));
        assertEquals(1, shadow.getResultIntent().getIntExtra("SELECT_SMILEY_POSITION", -1));
        assertTrue(activity.isFinishing());
    }
}
