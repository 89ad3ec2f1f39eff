/*
 * Static fields shared by the editor screens for the life of the process, plus two bitmap helpers.
 * One helper draws two views into one image; the other decodes a resource at a reduced
 * power-of-two size.
 */
package crystal.photo.frame.bridge.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import crystal.photo.frame.bridge.ShapeUtils.PatternShape;
import crystal.photo.frame.bridge.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/** State shared between the editor screens: shapes, patterns, fonts and the finished image. */
public class BitmapHolder {
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    /**
     * StickerTextView reads this list by index, so entries must be added before a pattern is
     * applied.
     */
    public static ArrayList<PatternShape> patterns = new ArrayList<>();
    public static String[] fontNames = {"DejaVuSerif.ttf", "DejaVuSansMono.ttf", "DejaVuSans-ExtraLight.ttf"};
    public static Bitmap bitmap;

    public static Bitmap mergeLayouts(View first, View second) {
        // The result takes the first view's size. The second view is drawn from the same top-left
        // corner, and anything beyond that size is cut off.
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        first.draw(canvas);
        second.draw(canvas);
        return result;
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // Example: a 2000 x 1600 image asked for at 500 x 400 doubles the sample to 2, then to 4
        // since 500 and 400 still fit, and stops before 8, where the width would be 250.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
            sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
