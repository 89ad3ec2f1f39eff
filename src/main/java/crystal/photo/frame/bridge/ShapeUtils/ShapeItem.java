/*
 * Holds one photo's editor state with no logic of its own: two ints, an image view and three
 * bitmaps. BitmapHolder.shapeItems keeps these items in a static list that the editor screens
 * share.
 */
package crystal.photo.frame.bridge.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** State of one photo in the editor, matched to its ShapeView by id. */
public class ShapeItem {
    private int id, shapeIndex;
    private ImageView imageView;
    /**
     * Three separate references; setting one never changes the others, and nothing here creates,
     * copies or recycles them.
     */
    private Bitmap originalBitmap, maskedBitmap, sourceBitmap;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView imageView) { this.imageView = imageView; }
    public Bitmap getOriginalBitmap() { return originalBitmap; }
    public void setOriginalBitmap(Bitmap originalBitmap) { this.originalBitmap = originalBitmap; }
    public void setMaskedBitmap(Bitmap maskedBitmap) { this.maskedBitmap = maskedBitmap; }
    public int getShapeIndex() { return shapeIndex; }
    public void setShapeIndex(int shapeIndex) { this.shapeIndex = shapeIndex; }
    public Bitmap getSourceBitmap() { return sourceBitmap; }
    public void setSourceBitmap(Bitmap sourceBitmap) { this.sourceBitmap = sourceBitmap; }
}
