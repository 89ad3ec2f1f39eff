/*
 * Start screen that wires three buttons and receives the ad list. Start opens the gallery picker;
 * the picked image goes through the CropImage chain, and the result that comes back under
 * CropImage's request code is passed to EditActivity as the FINAL_URI string. The activity hands
 * itself to AdsManager and implements its AdsListener. onAdsLoaded fills the ad grid, counts each
 * click and opens that app's store page.
 */
package crystal.photo.frame.bridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.AdItem;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.AdsManager;
import crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import crystal.photo.frame.bridge.MitUtils.AppStoreLauncher;
import crystal.photo.frame.bridge.R;

import java.util.ArrayList;

/** Start screen: pick and crop a photo for the editor, open creations or trending apps; shows the ad grid. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdsListener {

    AdsManager adsManager;
    GridView adsGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adsGridView = findViewById(R.id.main_ads_gridview);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
        findViewById(R.id.btn_trendingapps).setOnClickListener(this);
        adsManager = new AdsManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is what onActivityResult checks to know that the result came from
                // this picker.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_mycreation:
                startActivity(new Intent(this, CreationActivity.class));
                break;
            case R.id.btn_trendingapps:
                startActivity(new Intent(this, TrendingAppActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick fails this test and does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The chain takes the picked Uri and this activity; its result returns through the
            // second branch below.
            CropImage.a(data.getData()).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("FINAL_URI", CropImage.a(data).c().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> adsList) {
        // The adapter and the click handler share one list, so a clicked position maps to the ad
        // shown there.
        adsGridView.setAdapter(new AdsGridAdapter(this, R.layout.ads_griditem, adsList));
        adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = adsList.get(position).getPackageName();
                // The click is counted before the store page opens.
                adsManager.updateClickCount(packageName);
                AppStoreLauncher.openAppStore(MainActivity.this, packageName);
            }
        });
    }
}
