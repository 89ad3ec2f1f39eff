package crystal.photo.frame.bridge.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Turns the path of a file Uri or of a MediaStore content Uri into a readable file path. */
public class FilePathResolver {
    public static String resolvePath(Context context, String path) {
        if (new File(path).exists())
            return path;
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://media" + path),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            return path;
        String data = cursor.moveToFirst() ? cursor.getString(0) : path;
        cursor.close();
        return data;
    }
}
