package com.standlib.imagetasklib.task;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Stand-in for the image-task library: "1" saves to external storage/folderName, "3" sets the wallpaper.
public class ImageTask {
    private final Activity activity;
    private final String folderName;

    public ImageTask(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    public void processImage(Bitmap bitmap, String code) {
        try {
            if (code.equals("1")) {
                File dir = new File(Environment.getExternalStorageDirectory(), folderName);
                dir.mkdirs();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                f.a(activity, "Saved to " + file.getAbsolutePath());
            } else if (code.equals("3")) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                f.a(activity, "Wallpaper set");
            }
        } catch (IOException e) {
            f.a(activity, "Failed: " + e.getMessage());
        }
    }
}
