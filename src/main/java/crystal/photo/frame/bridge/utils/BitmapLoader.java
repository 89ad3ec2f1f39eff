/*
 * Reads the bounds first, then decodes the file with a power-of-two sample size.
 */
package crystal.photo.frame.bridge.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** Decodes an image file, sampled down so its longer side is at most about 1024 px. */
public class BitmapLoader {
    public static Bitmap loadBitmap(Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000 x 3000 the longer side is 4000, then 2000 at sample 2, then 1000 at
        // sample 4, where the loop stops.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024)
            sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
