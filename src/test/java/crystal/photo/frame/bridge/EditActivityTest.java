/*
 * Exercises the photo editor end to end: loading the first photo into a frame, adding up to three
 * photos through pick and crop, shape and filter changes, opacity, stickers, text and the final
 * merge. Every test calls start, which clears the shared BitmapHolder.shapeItems list, writes a
 * 300x200 red PNG and launches the editor on it, then waits until the edit layout holds two
 * children and has a width. The click and pick helpers idle the main looper after each UI action
 * so posted work finishes, and pixel reads a shape item's background bitmap to check colour
 * results.
 */
package crystal.photo.frame.bridge;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.standlib.crop.CropImageActivity;

import crystal.photo.frame.bridge.ShapeUtils.ShapeItem;
import crystal.photo.frame.bridge.ShapeUtils.ShapeView;
import crystal.photo.frame.bridge.StickUtils.ClipArt;
import crystal.photo.frame.bridge.StickUtils.StickerTextView;
import crystal.photo.frame.bridge.activity.AddtextActivity;
import crystal.photo.frame.bridge.activity.EditActivity;
import crystal.photo.frame.bridge.activity.FinalActivity;
import crystal.photo.frame.bridge.activity.SmileyActivity;
import crystal.photo.frame.bridge.utils.AppConstants;
import crystal.photo.frame.bridge.utils.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Fixture fill colours; RED is what pixel reads back wherever no mask or filter has changed a
     * point.
     */
    static final int RED = Color.rgb(200, 60, 30), BLUE = Color.rgb(20, 40, 220);
    /**
     * Both storage permissions, in the same order as the grant arrays passed to
     * onRequestPermissionsResult.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * The activity under test, replaced on each call to start.
     */
    EditActivity a;

    @Test
    public void opensWithPhotoAndFrameThenChangesFrame() throws Exception {
        start();
        // The editor opens on the first frame resource with one shape item, whose ShapeView is
        // child 1 of the edit layout.
        assertTrue(sameRes(frame().getDrawable(), AppConstants.frameResources[0]));
        assertEquals(1, BitmapHolder.shapeItems.size());
        assertTrue(edit().getChildAt(1) instanceof ShapeView);
        // The point (150,100) of the shape's bitmap still holds the fixture red.
        assertEquals(RED, pixel(0, 150, 100));
        click(R.id.btn_frameNAVMENU);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_frame).getVisibility());
        // Choosing item 2 in the frame list swaps the frame image to frameResources[2].
        pick(R.id.recyclerViewFrame, 2);
        assertTrue(sameRes(frame().getDrawable(), AppConstants.frameResources[2]));
    }

    @Test
    public void addsPhotosThroughGalleryAndCropUpToThree() throws Exception {
        start();
        click(R.id.btn_addNAVMENU);
        // Without storage permission the add button first starts a request with code 200 and no
        // gallery pick, as the null check next confirms.
        assertEquals(200, shadowOf(a).getNextStartedActivityForResult().requestCode); // permission request, no gallery yet
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        // Granting both and replying with 0, the granted value, lets the editor go on to start the
        // pick that addPhoto consumes.
        a.onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        addPhoto(Uri.fromFile(png(BLUE, "blue.png")));
        // Three children now: the added photo is a second ShapeView beside the original two
        // children.
        assertEquals(3, edit().getChildCount());
        Bitmap cropped = BitmapHolder.shapeItems.get(1).getOriginalBitmap();
        // The crop result is square, so cropping took place rather than the 300x200 picture
        // passing through.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(Color.blue(pixel(1, 100, 100)) > 200);
        click(R.id.btn_addNAVMENU);
        // A URI to a file that was never written makes loading fail; the editor shows
        // error_went_wrong and adds nothing, leaving three children.
        addPhoto(Uri.fromFile(new File(a.getCacheDir(), "missing.png")));
        assertEquals(a.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(3, edit().getChildCount());
        click(R.id.btn_addNAVMENU);
        addPhoto(Uri.fromFile(png(BLUE, "blue.png")));
        // The third photo is accepted, bringing the shape items to three.
        assertEquals(3, BitmapHolder.shapeItems.size());
        click(R.id.btn_addNAVMENU);
        // A fourth add is refused with a toast before any activity starts.
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void changesShapeAndFilterOfSelectedPhoto() throws Exception {
        start();
        click(R.id.btn_shapeNAVMENU);
        // With nothing selected the shape menu only shows a toast; tapping child 1 then selects
        // the first photo.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        edit().getChildAt(1).performClick();
        click(R.id.btn_shapeNAVMENU);
        pick(R.id.recyclerViewShape, 1);
        // Shape 1 masks the photo: the corner (0,0) becomes transparent while (150,40) stays red.
        assertEquals(1, BitmapHolder.shapeItems.get(0).getShapeIndex());
        assertEquals(0, Color.alpha(pixel(0, 0, 0)));
        assertEquals(RED, pixel(0, 150, 40));
        click(R.id.btn_back_shape);
        click(R.id.btn_effectNAVMENU);
        // Effect 0 acts as greyscale here: the colour differs from RED, red and green agree within
        // 2, and the mask's transparency is kept.
        pick(R.id.recyclerViewEffect, 0);
        int grey = pixel(0, 150, 40);
        assertNotEquals(RED, grey);
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertEquals(0, Color.alpha(pixel(0, 0, 0)));
        // Effect 34 brings back the unfiltered red; pick scrolls first, so this far item is bound
        // before the click.
        pick(R.id.recyclerViewEffect, 34);
        assertEquals(RED, pixel(0, 150, 40));
        // Tapping the edit area leaves the effect panel open and the navigation menu hidden.
        click(R.id.relative_edit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_effect).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_navigation_menu).getVisibility());
    }

    @Test
    public void opacityOfSelectedPhotoSurvivesShapeChange() throws Exception {
        start();
        ShapeView shape = (ShapeView) edit().getChildAt(1);
        shape.performClick();
        // Clicking child 1 of the ShapeView opens the opacity panel for this photo.
        shape.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_navigation_menu).getVisibility());
        ((SeekBar) a.findViewById(R.id.seekbar_opacity_shape)).setProgress(100);
        // The seekbar progress of 100 becomes the alpha of the image view's background drawable.
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
        click(R.id.btn_shapeNAVMENU);
        pick(R.id.recyclerViewShape, 2);
        // Changing the shape rebuilds the picture yet keeps alpha at 100.
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
    }

    @Test
    public void addsStickerFromPicker() throws Exception {
        start();
        // Two rounds through the sticker picker, category 9 then category 2, each at position 1;
        // afterwards one clip art is on the sticker layer, showing stickerCategory2[1].
        for (String category : new String[]{"9", "2"}) {
            click(R.id.btn_stickerNAVMENU);
            IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(3, req.requestCode);
            assertEquals(SmileyActivity.class.getName(), req.intent.getComponent().getClassName());
            shadowOf(a).receiveResult(req.intent, RESULT_OK,
                    new Intent().putExtra("CATAGORY_NAME", category).putExtra("SELECT_SMILEY_POSITION", 1));
        }
        assertEquals(1, stickers().getChildCount());
        ClipArt clip = (ClipArt) stickers().getChildAt(0);
        assertTrue(sameRes(((ImageView) clip.getChildAt(0)).getDrawable(), AppConstants.stickerCategory2[1]));
    }

    @Test
    public void addsTextFromAddTextScreen() throws Exception {
        start();
        // The chooser clicks the third colour swatch; the text comes back in plain colour
        // 0xFFF44336 with no shader.
        TextView plain = addText(t -> ((ViewGroup) ((ViewGroup) t.findViewById(R.id.hscrollview_color)).getChildAt(0)).getChildAt(2).performClick());
        assertEquals("hello", plain.getText().toString());
        assertEquals(0xFFF44336, plain.getCurrentTextColor());
        assertNull(plain.getPaint().getShader());
        // The red-blue button yields a LinearGradient shader, and the fourth pattern yields a
        // BitmapShader.
        TextView gradient = addText(t -> t.findViewById(R.id.btn_redbluecolorADDTEXT).performClick());
        assertTrue(gradient.getPaint().getShader() instanceof LinearGradient);
        TextView pattern = addText(t -> ((ViewGroup) ((ViewGroup) t.findViewById(R.id.hscrollview_pattern)).getChildAt(0)).getChildAt(3).performClick());
        assertTrue(pattern.getPaint().getShader() instanceof BitmapShader);
        // After layout, drawing the pattern text must produce pattern4's top-left pixel somewhere,
        // showing the bitmap shader paints.
        idle();
        assertTrue(draws(pattern, BitmapFactory.decodeResource(a.getResources(), R.drawable.pattern4).getPixel(0, 0)));
        // Each addText call added one StickerTextView, three in all.
        assertEquals(3, stickers().getChildCount());
    }

    @Test
    public void confirmShowsMergedImageInFinalScreen() throws Exception {
        start();
        ShapeView shape = (ShapeView) edit().getChildAt(1);
        shape.performClick();
        // Confirm asks first; pressing the positive button and idling lets the merge run.
        click(R.id.btn_confirmNAVMENU);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The shape's selection control is hidden by the time the merge is captured.
        assertEquals(View.GONE, shape.getChildAt(1).getVisibility());
        Bitmap merged = BitmapHolder.bitmap;
        // The merged bitmap is as wide as the edit layout, and the shape's centre is still red.
        assertEquals(edit().getWidth(), merged.getWidth());
        assertEquals(RED, merged.getPixel(shape.getImageView().getWidth() / 2, shape.getImageView().getHeight() / 2));
        Intent next = shadowOf(a).getNextStartedActivity();
        FinalActivity f = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // FinalActivity, launched from the started intent, shows the same merged bitmap.
        assertTrue(((BitmapDrawable) ((ImageView) f.findViewById(R.id.img_next)).getDrawable()).getBitmap().sameAs(merged));
    }

    private void start() throws Exception {
        // shapeItems is static and outlives a test, so it is emptied before each launch; otherwise
        // the sizes asserted later would include earlier tests' photos.
        BitmapHolder.shapeItems.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(png(RED, "photo.png")).toString());
        a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Two children and a nonzero width mean the photo is loaded and laid out, which the pixel
        // and width checks both need.
        Wait.until(() -> edit().getChildCount() == 2 && edit().getWidth() > 0);
    }

    private void addPhoto(Uri picked) {
        // Takes the pick the editor just started and answers with the chosen URI, then builds
        // CropImageActivity from the crop request (code 203) and hands its result back to the
        // editor.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /**
     * Opens the add-text screen (request code 2), lets choose set a colour or pattern, presses
     * done and returns the result; the new text view is the first child of the last
     * StickerTextView.
     */
    private TextView addText(Consumer<AddtextActivity> choose) {
        click(R.id.btn_textNAVMENU);
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, req.requestCode);
        AddtextActivity t = Robolectric.buildActivity(AddtextActivity.class, req.intent).setup().get();
        choose.accept(t);
        shadowOf(t).clickMenuItem(R.id.addtext_done);
        shadowOf(a).receiveResult(req.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        return (TextView) ((StickerTextView) stickers().getChildAt(stickers().getChildCount() - 1)).getChildAt(0);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Scrolling and idling first lets the recycler bind the holder;
     * findViewHolderForAdapterPosition gives null for a position that is not bound.
     */
    private void pick(int recycler, int position) {
        RecyclerView r = a.findViewById(recycler);
        r.scrollToPosition(position);
        idle();
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int pixel(int shape, int x, int y) {
        ShapeItem item = BitmapHolder.shapeItems.get(shape);
        // Shape and filter results are read from the image view's background bitmap.
        return ((BitmapDrawable) item.getImageView().getBackground()).getBitmap().getPixel(x, y);
    }

    private boolean sameRes(android.graphics.drawable.Drawable d, int res) {
        // Compares pixels with a fresh decode of the resource, telling which frame or sticker is
        // shown.
        return ((BitmapDrawable) d).getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), res));
    }

    /**
     * Renders the view into a bitmap of its own size and scans every pixel for an exact match; a
     * view of zero width or height makes createBitmap throw.
     */
    private static boolean draws(View v, int colour) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == colour) return true;
        return false;
    }

    private ImageView frame() { return a.findViewById(R.id.imageFrame); }

    private ViewGroup edit() { return a.findViewById(R.id.relative_edit); }

    private ViewGroup stickers() { return a.findViewById(R.id.relative_stickerview); }

    /**
     * Runs main-looper tasks due within the next 100 ms, covering short posted delays.
     */
    private static void idle() { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); }

    /**
     * Writes a 300x200 PNG of one colour into the app cache; reusing a name overwrites the earlier
     * file.
     */
    static File png(int color, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
