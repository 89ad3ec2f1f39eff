/*
 * Lists the files in the app folder under external storage and shows them in a grid as
 * centre-cropped Glide thumbnails. The list is rebuilt in every onResume, so it reflects files
 * added or removed while the screen was away. The click handler set in onCreate reads the latest
 * array and sends CreationViewActivity the whole path array, the tapped position and the count.
 * The two static helpers read and write booleans in the default shared preferences.
 */
package crystal.photo.frame.bridge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.utils.AppConstants;

import java.io.File;

/** Gallery of saved creations, in the folder's listFiles() order; a tap opens CreationViewActivity. */
public class CreationActivity extends AppCompatActivity {

    GridView creationGridView;
    String[] filePaths = new String[0];

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read in the same process right after it
        // already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creationGridView = findViewById(R.id.creation_gridview);
        creationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", filePaths);
                intent.putExtra("size", filePaths.length);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // grid instead of a crash.
        filePaths = new String[files == null ? 0 : files.length];
        for (int i = 0; i < filePaths.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
        }
        creationGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.creation_griditem, filePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused, and Glide replaces whatever load was still pending on
                // it.
                ImageView imageView = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.creation_griditem, parent, false));
                Glide.with(CreationActivity.this).load(getItem(position)).centerCrop().into(imageView);
                return imageView;
            }
        });
    }
}
