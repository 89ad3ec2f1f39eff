package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

// Stand-in for the image-task library's toast helper.
public class f {
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
