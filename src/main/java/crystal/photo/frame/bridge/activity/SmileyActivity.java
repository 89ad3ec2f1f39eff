/*
 * Builds one button per sticker table, labelled "1" to "8" in table order, and shows the chosen
 * table's drawables in a grid. categoryName tracks the table on screen, so a grid tap returns it
 * with the position inside that table and closes the screen with RESULT_OK. Category "1" is shown
 * on open.
 */
package crystal.photo.frame.bridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.utils.AppConstants;

/** Sticker picker: categories "1".."8"; a tap returns the category name and the sticker position. */
public class SmileyActivity extends AppCompatActivity {

    Integer[][] categories;
    GridView smileyGridView;
    String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        // Order matters: button n shows entry n - 1, so stickerCategory1 is category "1".
        categories = new Integer[][]{AppConstants.stickerCategory1, AppConstants.stickerCategory2,
                AppConstants.stickerCategory3, AppConstants.stickerCategory4, AppConstants.stickerCategory5,
                AppConstants.stickerCategory6, AppConstants.stickerCategory7, AppConstants.stickerCategory8};
        smileyGridView = findViewById(R.id.smiley_gridview);
        LinearLayout categoryLayout = findViewById(R.id.layout_smileycategory);
        for (int i = 0; i < categories.length; i++) {
            // The label is both the button text and the key for showCategory. It must stay a
            // number from 1 to the table count, because showCategory parses it.
            final String name = String.valueOf(i + 1);
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(name);
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the category buttons.
            categoryLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        smileyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("CATAGORY_NAME", categoryName);
                data.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showCategory("1");
    }

    private void showCategory(String name) {
        // Set together with the new adapter, so a tap always reports the category whose stickers
        // are shown.
        categoryName = name;
        // Example: name "3" parses to 3 and selects categories[2], which is stickerCategory3.
        smileyGridView.setAdapter(new ArrayAdapter<Integer>(this, R.layout.smiley_griditem, categories[Integer.parseInt(name) - 1]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.smiley_griditem, parent, false));
                imageView.setImageResource(getItem(position));
                return imageView;
            }
        });
    }
}
