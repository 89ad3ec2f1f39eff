/*
 * Robolectric tests that drive the add-text screen through its views. Each test builds a fresh
 * activity, clicks through it and checks the preview text view and the result intent. One test
 * covers the required-text dialog; the other covers the font, gradient, colour and pattern pickers
 * and the extras returned on done.
 */
package crystal.photo.frame.bridge;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import crystal.photo.frame.bridge.activity.AddtextActivity;
import crystal.photo.frame.bridge.utils.BitmapHolder;
import crystal.photo.frame.bridge.utils.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {
    AddtextActivity a;
    TextView preview;

    @Before
    public void start() {
        // setup runs the full create, start and resume sequence, so the views exist before any
        // click.
        a = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        preview = a.findViewById(R.id.txt_previewtext);
    }

    @Test
    public void emptyTextIsRefusedAndDialogReopens() {
        a.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with an empty field is expected to set an error on the first dialog and open a second
        // one, leaving the preview at its starting text "hello".
        ok(first);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("* Text Required", ((EditText) first.findViewById(R.id.edt_addtext)).getError().toString());
        assertEquals("hello", preview.getText().toString());
        ((EditText) second.findViewById(R.id.edt_addtext)).setText("Bridge");
        ok(second);
        assertEquals("Bridge", preview.getText().toString());
    }

    @Test
    public void picksFontColourGradientPatternAndReturnsThem() {
        a.findViewById(R.id.btn_setstyletext).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hscrollview_style).getVisibility());
        // Position 2 must show fontNames[2] loaded from the "style/" asset folder.
        item(R.id.hscrollview_style, 2).performClick();
        assertSame(Typeface.createFromAsset(a.getAssets(), "style/" + BitmapHolder.fontNames[2]), preview.getTypeface());
        a.findViewById(R.id.btn_setcolortext).performClick();
        a.findViewById(R.id.btn_multicolorcolorselectADDTEXT).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_multicolorplatteADDTEXT).getVisibility());
        // Teal-grey is gradient index 4 in ColorPalette, which is why the shader position returned
        // below is 4.
        a.findViewById(R.id.btn_tealgreycolorADDTEXT).performClick();
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);
        item(R.id.hscrollview_color, 3).performClick();
        // A solid colour is expected to clear any shader, and a pattern picked afterwards sets a
        // BitmapShader again.
        assertNull(preview.getPaint().getShader());
        assertEquals((int) ColorPalette.colors().get(3), preview.getCurrentTextColor());
        item(R.id.hscrollview_pattern, 7).performClick();
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        assertTrue(shadowOf(a).clickMenuItem(R.id.addtext_done));
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("hello", r.getStringExtra("TEXT"));
        assertEquals((int) ColorPalette.colors().get(3), r.getIntExtra("TEXT_COLOR", 0));
        assertEquals(2, r.getIntExtra("TEXT_TYPEFACE_POS", 0));
        // The extras must carry the last choice of each kind: the pattern stays enabled, while the
        // gradient, replaced by the colour, is reported disabled with its index kept.
        assertEquals(7, r.getIntExtra("TEXT_PATTERN_POS", 0));
        assertTrue(r.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(4, r.getIntExtra("TEXT_SHADER_POS", 0));
        assertFalse(r.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertTrue(a.isFinishing());
    }

    private View item(int scroller, int index) {
        // Each horizontal scroller holds one layout whose children are the items, so the index
        // counts within that row.
        return ((ViewGroup) ((ViewGroup) a.findViewById(scroller)).getChildAt(0)).getChildAt(index);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click handling and any posted work finish
        // before the asserts run.
        shadowOf(getMainLooper()).idle();
    }
}
