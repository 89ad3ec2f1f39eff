/*
 * Shows the finished image held in BitmapHolder and offers save, share and set-as-wallpaper on it.
 * Save and wallpaper each confirm in the same custom dialog layout with its checkbox hidden. After
 * SAVE the activity requests storage permissions with code 200, and only onPermissionGranted then
 * passes the bitmap to ImageTask with "1". SET passes it with "3" straight away. Share writes the
 * bitmap as a PNG under the app's external pictures folder and sends its FileProvider URI through
 * the system chooser. A banner ad is requested only when a network is up.
 */
package crystal.photo.frame.bridge.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.task.ImageTask;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.utils.AppConstants;
import crystal.photo.frame.bridge.utils.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
ACTIVITY - Final
- View Preview of Image which is created
- Save, Share, Set Wallpaper of Image
*/

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Copied from BitmapHolder in onCreate. Save, share and wallpaper all act on this reference.
     */
    Bitmap bitmap;
    ImageView previewImage;
    LinearLayout saveButton, shareButton, setWallpaperButton;
    RelativeLayout imageContainer;
    /**
     * Built with the folder name and share text. All save and wallpaper work goes through
     * processImage.
     */
    ImageTask imageTask;
    AdView adView;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features are requested before any content view is set, since requesting them
        // later is rejected by the platform.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        adView = findViewById(R.id.adView);

        // Banner only loads with a network. The listener below only logs load results.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail" );
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded" );
            }
        });

        bindViews();

        // If the holder is empty this is null: the preview stays blank and share ends in the
        // "Image Not Found" toast.
        bitmap = BitmapHolder.bitmap;
        activity = this;
        imageTask = new ImageTask(FinalActivity.this, AppConstants.FOLDER_NAME,AppConstants.SHARE_TEXT);

        try {
            // The held bitmap is shown as is, without scaling or copying here.
            loadPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        // Only code 200, the one passed in requestStoragePermission, leads to processing. Any
        // other code is ignored.
        switch (requestCode) {
            case 200:
                imageTask.processImage(bitmap, "1");
                break;
        }
    }

    /**
     * Nothing happens on denial, so a refused save just ends with no message.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
    }

    private void bindViews() {

        imageContainer = findViewById(R.id.rel_img);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        setWallpaperButton = findViewById(R.id.btn_setWall);
        previewImage = findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Uri imageUri = null;
        switch (v.getId()) {

            case R.id.btn_save:
                final AlertDialog.Builder builderSave = new AlertDialog.Builder(FinalActivity.this,R.style.AlertNativeStyle);
                LayoutInflater liSave = LayoutInflater.from(FinalActivity.this);
                View customViewSave = liSave.inflate(R.layout.native_dialoglayout, null);
                CheckBox chkDontAsk = customViewSave.findViewById(R.id.chk_deletecreation);
                TextView txtTitleSave = customViewSave.findViewById(R.id.txt_titleAlert);
                TextView txtSaveMessage = customViewSave.findViewById(R.id.txt_titleMessage);
                txtTitleSave.setText(R.string.native_confirmationtitle);
                txtSaveMessage.setText(R.string.native_savemessage);
                // The "don't ask again" box is hidden because the save confirmation always shows.
                chkDontAsk.setVisibility(View.GONE);
                LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, so their on-screen size varies with screen
                // density.
                btnparams.leftMargin = 35;
                btnparams.topMargin = 2;
                btnparams.bottomMargin = 2;
                txtTitleSave.setLayoutParams(btnparams);
                txtSaveMessage.setLayoutParams(btnparams);
                builderSave.setView(customViewSave);
                builderSave.setCancelable(false);
                builderSave.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The permission request is made only after confirmation. The actual save
                        // runs later in onPermissionGranted.
                        requestStoragePermission();
                        dialog.dismiss();
                    }
                });
                builderSave.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderSave.show();
                break;

            case R.id.btn_share:
                // Returns null when there is no bitmap or writing the file fails, which leads to
                // the toast instead of the chooser.
                imageUri = createShareUri(bitmap);
                if (imageUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(this,"Image Not Found",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_setWall:
                final AlertDialog.Builder builderSetWall = new AlertDialog.Builder(FinalActivity.this,R.style.AlertNativeStyle);
                LayoutInflater liWall = LayoutInflater.from(FinalActivity.this);
                View customViewWall = liWall.inflate(R.layout.native_dialoglayout, null);
                CheckBox chkWall = customViewWall.findViewById(R.id.chk_deletecreation);
                TextView txtTitleWall = customViewWall.findViewById(R.id.txt_titleAlert);
                TextView txtWallMessage = customViewWall.findViewById(R.id.txt_titleMessage);
                txtTitleWall.setText(R.string.native_confirmationtitle);
                txtWallMessage.setText(R.string.native_wallpapermessage);
                // As with save, the wallpaper confirmation has no "don't ask again" option.
                chkWall.setVisibility(View.GONE);
                LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btnparam.leftMargin = 35;
                btnparam.topMargin = 2;
                btnparam.bottomMargin = 2;
                txtTitleWall.setLayoutParams(btnparam);
                txtWallMessage.setLayoutParams(btnparam);
                chkWall.setLayoutParams(btnparam);
                builderSetWall.setView(customViewWall);
                builderSetWall.setCancelable(false);
                builderSetWall.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Wallpaper goes straight to processImage with no permission request,
                            // and any exception is only printed before the dialog closes.
                            imageTask.processImage(bitmap, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builderSetWall.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderSetWall.show();
                break;

        }
    }

    private void loadPreview() {
        try {
            // Checks the holder directly, so a missing image leaves the preview empty instead of
            // throwing.
            if (BitmapHolder.bitmap != null) {
                previewImage.setImageBitmap(BitmapHolder.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Uri createShareUri(Bitmap bitmap) {
        Uri bmpUri = null;
        // No held image gives no file, so the share shows "Image Not Found".
        if (bitmap == null)
            return null;
        try {
            // The timestamp in the name gives each share its own file, so an earlier share's file
            // is not overwritten while another app may still be reading it.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // Reached only if writing succeeded. After an IOException, bmpUri stays null.
            bmpUri = FileProvider.getUriForFile(this, "crystal.photo.frame.bridge.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public void requestStoragePermission() {

        // Both storage permissions are requested together under code 200, which
        // onPermissionGranted matches.
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then finish is called.
        super.onBackPressed();
        finish();
    }
}
