/*
 * Shows the photos saved in the app's folder on external storage in a full-screen swipe pager,
 * with share and delete for the photo on screen. onCreate reads the start page, a path array and a
 * size from the launching intent, lists the folder into the static files array, then builds the
 * pager and the "n/total" label. The static files and filePaths arrays are shared by the activity,
 * its pager adapter and the counter. Page count and the share and delete actions read files, while
 * each page's image comes from filePaths at the same index, and removePage rebuilds both arrays
 * without the deleted index. Back, from the key or the back button, shows a loaded interstitial
 * first, and closing that ad finishes the activity.
 */
package crystal.photo.frame.bridge.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ACTIVITY - CreationViewActivity
 *            - View Created Images
 *            - Share, Delete, GoBack
 **/

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by listing the photo folder in onCreate. It is static, so the inner adapter reads the
     * same array, and its length is both the page count and the counter total.
     */
    static  File[] files;
    /**
     * Taken from the intent's "filepath" extra. Fragment_comman indexes it by page number, and
     * removePage keeps it aligned with files.
     */
    static String[] filePaths;
    /**
     * Start page from the intent's "position" extra, also used to pick an entry of files in
     * onCreate.
     */
    private static int position;
    ViewPager viewPager;
    TextView countLabel;
    ImageView backButton, shareButton, deleteButton;
    String[] fileNames, fileTitles;
    /**
     * restoredPage holds the page index read back from saved state under pageKey.
     */
    int size,restoredPage;
    PhotoPagerAdapter pagerAdapter;
    File photoDir;
    InterstitialAd interstitialAd;
    Activity activity;
    AdView adView;
    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page.
     */
    String pageKey = "pageno";

    /**
     * Kept so that a new delete message cancels the one still showing instead of queuing behind
     * it.
     */
    private Toast toast;

    /**
     * Requests a fresh interstitial. It is called at setup and again after every close, so a later
     * back press can find a loaded ad.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);

        adView = findViewById(R.id.adView);

        // The banner is only requested when a network is up. The listener below is attached either
        // way and only logs.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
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

        interstitialAd = new InterstitialAd(this);

        // The interstitial gets an ad unit and a load only when the isAdVisible resource is true.
        // Otherwise isLoaded stays false and back simply finishes.
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad ends the activity, so showing the ad is how back leaves while
                    // an ad is ready.
                    finish();
                    loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            loadInterstitialAd();
        }

        bindViews();

        activity = this;
        Intent intent = getIntent();

        // size falls back to 0 when the "size" extra is absent.
        if (intent != null) {
            position = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            size = intent.getIntExtra("size",0);
        }

        try
        {
            // When storage is not mounted, a toast is shown and the folder path is only built for
            // the mounted case.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
            }
            else
            {
                photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            }
            // Stays true when the folder already exists. Otherwise it takes the result of mkdirs.
            boolean success = true;
            if (!photoDir.exists()) {
                success=photoDir.mkdirs();
            }
            if (success && photoDir.isDirectory()) {
                // File.listFiles gives no order guarantee, so page order is whatever the file
                // system returns.
                files = photoDir.listFiles();
                fileNames = new String[files.length];
                fileTitles = new String[files.length];

                // If position is not below files.length, this throws and the catch below skips the
                // rest of the block.
                photoDir = files[position].getAbsoluteFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            // Built only after files is set, because getCount reads files.length. setCurrentItem
            // runs before updateCounter so the label matches, e.g. position 2 of 5 files shows
            // "3/5".
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            updateCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                try {

                    // The label is refreshed only while at least one file remains.
                    if (files.length > 0) {
                        updateCounter();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    private void bindViews() {

        viewPager = findViewById(R.id.viewpager);
        countLabel = findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if(null!=viewPager){
            // Saves the visible page so it can be read back under pageKey.
            outState.putInt(pageKey,viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            restoredPage = savedInstanceState.getInt(pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Same behaviour as onBackPressed: show a ready interstitial, else finish.
            case R.id.img_backfullgallery:
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
                break;

            case R.id.btn_sharefullgallery:
                shareImage();
                break;

            case R.id.btn_deletefullgallery:
                // The preference defaults to false, so the confirmation shows until the user
                // deletes with "don't ask" ticked. After that, delete runs at once.
                if (CreationActivity.getBooleanPreference(getApplicationContext(),"delete_image_alert",false)) {
                    deleteCurrentImage();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreationViewActivity.this,R.style.AlertNativeStyle);
                    LayoutInflater li = LayoutInflater.from(CreationViewActivity.this);
                    View customView = li.inflate(R.layout.native_dialoglayout, null);
                    TextView txtTitleAlert = customView.findViewById(R.id.txt_titleAlert);
                    TextView txtAlertMessage = customView.findViewById(R.id.txt_titleMessage);
                    final CheckBox chkDontAsk = customView.findViewById(R.id.chk_deletecreation);
                    txtTitleAlert.setText(R.string.native_confirmationtitle);
                    txtAlertMessage.setText(R.string.native_deletemessage);
                    builder.setView(customView);
                    // Not cancelable, so only DELETE or CANCEL closes it.
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The preference is stored before deleting, so the choice sticks even
                            // if the delete then fails.
                            if (chkDontAsk.isChecked())
                                CreationActivity.setBooleanPreference(getApplicationContext(), "delete_image_alert", true);
                            deleteCurrentImage();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    private void shareImage() {

        try {
            // Uses files at the pager's current index. An out-of-range index is caught by the
            // outer catch.
            File fileToShare = files[viewPager.getCurrentItem()].getAbsoluteFile();

            if(fileToShare.exists()) {

                // FileProvider needs this authority to match a provider declared for the app, and
                // it only serves paths that provider is configured for.
                Uri imageUri = FileProvider.getUriForFile(this, "crystal.photo.frame.bridge.provider",fileToShare);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A file that vanished ends the viewer after the toast.
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found),Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's canonical path. If no row
     * matched and the absolute path differs, for example through a symbolic link in the storage
     * path, it retries with the absolute path. An IOException from getCanonicalPath is only
     * printed.
     */
    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = contentResolver.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{ canonicalPath });
            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{ absolutePath });
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void deleteCurrentImage() {

        try {

            // The file is chosen by pager position from files, the same array share uses.
            File fileToDelete = files[viewPager.getCurrentItem()].getAbsoluteFile();

            // A missing file only shows the not-found toast and leaves the pager unchanged.
            if (fileToDelete.exists()) {

                deleteFileFromMediaStore(getContentResolver(), fileToDelete);
                // A file with no MediaStore row, such as a saved one not yet scanned, is deleted here.
                if (fileToDelete.exists() && !fileToDelete.delete()) {
                    Toast.makeText(getApplicationContext(), "Could not delete photo", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Read before removePage changes the arrays, so it still names the deleted page.
                int currentPage = viewPager.getCurrentItem();
                pagerAdapter.removePage(currentPage);

                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                // Finishes once the last photo is gone. Otherwise the label is redrawn with the
                // reduced total.
                if (pagerAdapter.getCount() != 0) {

                    updateCounter();
                } else {
                    finish();
                }
            } else {

                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCounter() {
        // One-based page over the current files length, e.g. index 0 of 4 shows "1/4".
        countLabel.setText((viewPager.getCurrentItem()+1) + "/" + files.length);
    }

    @Override
    public void onBackPressed() {

        // A ready interstitial is shown and its onAdClosed does the finish. Otherwise the activity
        // finishes at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Supplies one Fragment_comman per entry of the shared static arrays. It rebuilds every page
     * after a removal.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole path array plus its own index and picks its path in
            // onCreateView.
            return Fragment_comman.newInstance(position, filePaths);
        }

        // Remove page from the ViewPager
        public void removePage(int page) {

            try {

                List<File> listfile = new ArrayList<File>();

                List<String> lists = new ArrayList<>();

                // Copies every entry except the removed index into new lists. For example,
                // removing page 1 of 4 keeps old indices 0, 2 and 3, which become 0, 1 and 2. A
                // page outside the range keeps all entries.
                for (int i = 0; i < files.length; i++) {

                    if (page != i) {

                        listfile.add(files[i]);
                        lists.add(filePaths[i]);
                    }
                }

                // Both static arrays are replaced before notifyDataSetChanged, so getCount already
                // sees the new length.
                files = listfile.toArray(new File[listfile.size()]);
                filePaths = lists.toArray(new String[lists.size()]);

                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every fragment on
            // notifyDataSetChanged. A page's index is fixed when it is created, so after a removal
            // the later pages must be rebuilt to show their shifted paths.
            return POSITION_NONE;
        }

    }

    /**
     * One pager page: loads one image path into the page's image view.
     */
    public static class Fragment_comman extends Fragment {

        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        ImageView previewView;
        private int pageIndex;
        String[] paths;

        public static Fragment_comman newInstance(int page, String[] fileUrl) {

            // Index and path array travel in the arguments bundle, which the fragment framework
            // restores when it recreates the fragment.
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, page);
            args.putStringArray(FILE_PATH_KEY, fileUrl);
            Fragment_comman frag = new Fragment_comman();
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Reads back the values set in newInstance. The index and array are fixed for this
            // fragment's life.
            pageIndex = getArguments().getInt(ARG_PAGE_KEY);
            paths = getArguments().getStringArray(FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imageView = rootView.findViewById(R.id.imgRow);
            previewView = rootView.findViewById(R.id.imgPreview);

            try {

                // With no path array the page is left without an image.
                if (paths != null) {

                    // Loads paths[pageIndex] scaled to fit. Once it is ready, the separate preview
                    // view is cleared. Returning false lets Glide still place the image into
                    // imageView.
                    Glide.with(getActivity()).load(paths[pageIndex]).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            previewView.setImageBitmap(null);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling.
                            return false;
                        }


                    }).into(imageView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }

    }
}
