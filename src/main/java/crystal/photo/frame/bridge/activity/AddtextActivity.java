/*
 * Lets the user compose a piece of text and style it with a font, a solid color, one of fourteen
 * gradient presets or a tiled bitmap pattern, showing each change live on a preview TextView. The
 * done menu item hands the choices back to the caller as intent extras. Choices are kept in shared
 * fields: typefaceIndex, textColor, shaderIndex with shaderEnabled, and patternIndex with
 * patternEnabled. A solid color clears both flags, a pattern clears shaderEnabled, and a gradient
 * sets shaderEnabled. onCreate has to bind views before building the style, color and pattern
 * rows, because those rows are added into the bound scroll views, and the pattern list has to be
 * filled before its row is built. The toolbar buttons in onClick switch which option panel is
 * visible.
 */
package crystal.photo.frame.bridge.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.ShapeUtils.PatternShape;
import crystal.photo.frame.bridge.utils.BitmapHolder;
import crystal.photo.frame.bridge.utils.ColorPalette;

/**
 * Serves as the click listener for every fixed button bound in bindViews, so all of their ids are
 * dispatched through a single switch in onClick.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    LinearLayout colorPalette, multiColorPalette;
    /**
     * Three option panels: font samples, solid colors and pattern thumbnails. The toggle cases in
     * onClick show at most one of them at a time.
     */
    HorizontalScrollView styleScroll, colorScroll, patternScroll;
    EditText textInput;
    TextView previewText;
    /**
     * Fourteen of these image views are gradient presets, each mapped to a fixed shaderIndex in
     * onClick. The rest are toolbar buttons and palette navigation buttons.
     */
    ImageView addTextButton, styleButton, backColorPaletteButton,
            backMultiColorPaletteButton, colorButton, patternButton,
            multiColorSelectButton, rainbowColorButton, yellowOrangeColorButton,
            redBlueColorButton, orangePinkColorButton, tealGreyColorButton,
            cyanBlueColorButton, yellowGreenColorButton, ltBlueGreenColorButton,
            dpOrangeBlueGreyColorButton, dpOrangePurpleColorButton, tealPinkColorButton,
            purpleOrangeColorButton, tealLightBlueColorButton, cyanLightGreenColorButton;

    /**
     * textColor stays 0 until a solid color is chosen and is returned as is. typefaceIndex indexes
     * BitmapHolder.fontNames and patternIndex indexes BitmapHolder.patterns.
     */
    int textColor, typefaceIndex, patternIndex;
    /**
     * Runs from 0 to 13, matching the branches in applyShader. It is returned to the caller along
     * with shaderEnabled.
     */
    int shaderIndex = 0;
    /**
     * Text that the preview is reset to whenever a pattern is chosen. The add-text dialog replaces
     * it with each non-empty text it accepts.
     */
    String defaultText = "hello";
    /**
     * Gradient buttons set shaderEnabled without touching patternEnabled, so after a pattern
     * followed by a gradient, both flags can be true when the result is sent.
     */
    boolean shaderEnabled = false, patternEnabled = false;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the layout is inflated into a window that has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);


        // An ad is requested only when isNetworkAvailable reports a connection. The listener below
        // is attached either way.
        adView = findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Only load success and load failure are handled, and each just writes a log line. The
        // other callbacks are left empty.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        // BIND VIEWS
        bindViews();

        // SET UP STYLE LIST
        setupStyleList();

        // SET UP COLOR LIST
        setupColorList();

        // PATTERN 52
        initPatternItems();
        // Reads BitmapHolder.patterns, so it has to run after initPatternItems has filled that
        // list on the line above. Otherwise the row would be empty.
        setupPatternList();

        // toolbar is assigned in bindViews, which is why bindViews has to run before this block.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // Finishing here without calling setResult gives the caller the default
            // RESULT_CANCELED, so any styling done on this screen is discarded.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // PREVIEW TEXT STYLE
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fontNames[0]));
    }

    /**
     * Returns false when there is no active network at all, since getActiveNetworkInfo gives null
     * in that case. It also returns true while a connection is still being set up, not only once
     * it is established.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Every later use of these fields depends on this running first. Any findViewById that misses
     * its id leaves a null, and the setOnClickListener call that follows would then throw.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.addtext_toolbar);
        // LAYOUT
        colorPalette = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPalette = findViewById(R.id.layout_multicolorplatteADDTEXT);

        // BUTTONS
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        rainbowColorButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeColorButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorButton = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorButton = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorButton = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorButton = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorButton = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorButton = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);
        // Each gradient preset is routed to this activity's onClick, which maps the button's id to
        // a shader index.
        rainbowColorButton.setOnClickListener(this);
        yellowOrangeColorButton.setOnClickListener(this);
        redBlueColorButton.setOnClickListener(this);
        orangePinkColorButton.setOnClickListener(this);
        tealGreyColorButton.setOnClickListener(this);
        cyanBlueColorButton.setOnClickListener(this);
        yellowGreenColorButton.setOnClickListener(this);
        ltBlueGreenColorButton.setOnClickListener(this);
        dpOrangeBlueGreyColorButton.setOnClickListener(this);
        dpOrangePurpleColorButton.setOnClickListener(this);
        tealPinkColorButton.setOnClickListener(this);
        purpleOrangeColorButton.setOnClickListener(this);
        tealLightBlueColorButton.setOnClickListener(this);
        cyanLightGreenColorButton.setOnClickListener(this);

        // The four toolbar actions: add text, font panel, color panel and pattern panel.
        addTextButton = findViewById(R.id.btn_addnewtext);
        styleButton = findViewById(R.id.btn_setstyletext);
        colorButton = findViewById(R.id.btn_setcolortext);
        patternButton = findViewById(R.id.btn_setpatterntext);

        // TEXT VIEW
        previewText = findViewById(R.id.txt_previewtext);

        // SCROLL VIEW

        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);

        // SET CLICK LISTENER
        addTextButton.setOnClickListener(this);
        // Both palette back buttons and the multicolor switch button also go through onClick, so
        // that palette navigation stays in one place.
        styleButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        backColorPaletteButton.setOnClickListener(this);
        backMultiColorPaletteButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The color swatches built in setupColorList have their own
        // listeners, so they never reach this switch even though their ids are set to 0, 1, 2 and
        // so on.
        switch (v.getId()) {

            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;

            // Acts as a toggle. If the font panel is hidden it is shown and every other panel is
            // hidden. If it is already showing, all four panels are hidden.
            case R.id.btn_setstyletext:
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;

            // Unlike the other toggles, this one leaves multiColorPalette as it is, so a gradient
            // palette that is already open stays visible alongside.
            case R.id.btn_setcolortext:
                if (colorPalette.getVisibility() == View.GONE) {
                    colorPalette.setVisibility(View.VISIBLE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;

            // Closes the solid palette only. The other panels keep their visibility.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPalette.setVisibility(View.GONE);
                break;

            // Swaps back from the gradient palette to the solid palette, but only while the
            // gradient palette is visible. Otherwise nothing happens.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if (multiColorPalette.getVisibility() == View.VISIBLE) {
                    multiColorPalette.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.VISIBLE);
                }
                break;

            // Opens the gradient palette in place of the solid palette, but only from a visible
            // solid palette. A tap while that palette is hidden does nothing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if (colorPalette.getVisibility() == View.VISIBLE) {
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.VISIBLE);
                }

                break;

            // Each gradient case sets shaderEnabled before it calls applyShader, because
            // applyShader does nothing while that flag is false. It also stores shaderIndex so the
            // choice is returned. For example, this button yields index 4 and tealGreyColors.
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 4;
                applyShader(4);
                break;

            // Toggles the pattern panel. Showing it hides the other three panels, and hiding it
            // hides all four.
            case R.id.btn_setpatterntext:
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;

            // The number in each case's comment is the applyShader index that this button selects.
            case R.id.btn_rainbowcolorADDTEXT:
                // 0
                shaderEnabled = true;
                shaderIndex = 0;
                applyShader(0);
                break;

            case R.id.btn_yelloworangecolorADDTEXT:
                // 1
                shaderEnabled = true;
                shaderIndex = 1;
                applyShader(1);
                break;

            case R.id.btn_redbluecolorADDTEXT:
                // 2
                shaderEnabled = true;
                shaderIndex = 2;
                applyShader(2);
                break;

            case R.id.btn_orangepinkcolorADDTEXT:
                // 3
                shaderEnabled = true;
                shaderIndex = 3;
                applyShader(3);
                break;

            case R.id.btn_cyanbluecolorADDTEXT:
                // 5
                shaderEnabled = true;
                shaderIndex = 5;
                applyShader(5);
                break;

            case R.id.btn_yellowgreencolorADDTEXT:
                // 6
                shaderEnabled = true;
                shaderIndex = 6;
                applyShader(6);
                break;

            case R.id.btn_ltbluegreencolorADDTEXT:
                // 7
                shaderEnabled = true;
                shaderIndex = 7;
                applyShader(7);
                break;

            case R.id.btn_dporangebluegreycolorADDTEXT:
                // 8
                shaderEnabled = true;
                shaderIndex = 8;
                applyShader(8);
                break;

            case R.id.btn_dporangepurplecolorADDTEXT:
                // 9
                shaderEnabled = true;
                shaderIndex = 9;
                applyShader(9);
                break;

            case R.id.btn_tealpinkcolorADDTEXT:
                // 10
                shaderEnabled = true;
                shaderIndex = 10;
                applyShader(10);
                break;

            case R.id.btn_purpleorangecolorADDTEXT:
                // 11
                shaderEnabled = true;
                shaderIndex = 11;
                applyShader(11);
                break;

            case R.id.btn_teallightbluecolorADDTEXT:
                // 12
                shaderEnabled = true;
                shaderIndex = 12;
                applyShader(12);
                break;

            case R.id.btn_cyanlightgreencolorADDTEXT:
                // 13
                shaderEnabled = true;
                shaderIndex = 13;
                applyShader(13);
                break;
        }
    }

    // SETUP STYLE LIST
    private void setupStyleList() {
        // STYLE SCROLL VIEW
        try {
            // Builds one horizontal row with a sample "Style" label for each font file listed in
            // BitmapHolder.fontNames. Each label is drawn in its own font.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);

            // If any font fails to load from the assets under style/, the exception skips the
            // addView below, and the font panel stays empty.
            for (int i = 0; i < BitmapHolder.fontNames.length; i++) {
                TextView styleText = new TextView(this);
                layout.addView(styleText);

                styleText.setText("Style");
                styleText.setTextColor(Color.BLACK);
                styleText.setTextSize(24);

                // SET TYPE FACES

                Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fontNames[i]);
                styleText.setTypeface(typeface);
                styleText.setPadding(20, 8, 20, 8);
                // The background is set on the row as a whole, not on each label. Running it on
                // every iteration sets the same value each time.
                layout.setBackgroundColor(Color.parseColor("#f2c6c6"));

                // Copied into a final local so that each label's listener keeps its own position
                // in the loop.
                final int index = i;

                styleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // A tap records the font's position for the result and applies that font to the
                // preview, creating the Typeface from assets again on each tap.
                styleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typefaceIndex = index;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fontNames[index]));
                    }
                });
            }

            // The whole row is added as one child, because a HorizontalScrollView can hold only
            // one direct child.
            styleScroll.addView(layout);

        } catch (Exception e) {
            // PRINT STACK TRACE
            e.printStackTrace();
        }
    }

    // SETUP COLOR LIST
    private void setupColorList() {
        // COLOR SCROLLER
        try {
            // When the palette is empty, no row is built and the color panel stays blank.
            if (!ColorPalette.colors().isEmpty()) {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < ColorPalette.colors().size(); i++) {
                    ImageView button = new ImageView(this);
                    // The view id is set to the loop position, 0 up to size minus one. Taps are
                    // handled by the listener below, not by the activity's switch.
                    button.setId(i);
                    // The swatch's color is stored in the tag so the shared listener code can read
                    // it back from the tapped view.
                    button.setTag(ColorPalette.colors().get(i));
                    button.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    button.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the shared swatch drawable with this entry's color, which
                    // lets one image serve for every color.
                    button.setColorFilter(new PorterDuffColorFilter(ColorPalette.colors().get(i), PorterDuff.Mode.MULTIPLY));
                    layout.addView(button);
                    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds a boxed Integer, and this cast unboxes it back to an
                            // int color.
                            int color = (int) v.getTag();
                            applyTextColor(color);
                        }
                    });
                }

                colorScroll.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A shader on the paint takes priority over the text color. So when a gradient or pattern is
     * active, the shader is removed first and both flags are cleared, and the result then reports
     * a plain color. With neither flag set, only the color and textColor change.
     */
    private void applyTextColor(int color) {
        try {
            if (shaderEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;
                shaderEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SETUP PATTERN LIST
    private void setupPatternList() {
        // PATTERN SCROLLER
        try {
            // Builds one row of 100 by 100 pixel thumbnails, one for each entry in
            // BitmapHolder.patterns.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < BitmapHolder.patterns.size(); i++) {
                ImageView patternImage = new ImageView(this);
                patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Thumbnails are decoded with a 90 by 90 target size to keep memory low. The
                // full-size bitmap is decoded only when a pattern is tapped.
                patternImage.setImageBitmap(BitmapHolder.decodeSampledBitmap(getResources(), BitmapHolder.patterns.get(i).getDrawableId(), 90, 90));
                layout.addView(patternImage);
                patternImage.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

                final int index = i;

                patternImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-sets the current text, then replaces it with defaultText. The preview
                        // therefore shows either "hello" or the last text accepted in the dialog.
                        setPreviewText(previewText.getText().toString());
                        previewText.setText(defaultText);

                        // The full-resolution pattern is decoded again on every tap.
                        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), BitmapHolder.patterns.get(index).getDrawableId());

                        // REPEAT on both axes tiles the bitmap across the glyphs. The paint then
                        // draws the text with the pattern in place of textColor.
                        BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(shader);

                        // Choosing a pattern stores its position, sets patternEnabled and clears
                        // shaderEnabled, so the result reports a pattern and not a gradient.
                        patternIndex = index;
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });

            }

            patternScroll.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ON CREATE OPTION MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.addtext_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the done item returns a result. Any other item, such as the toolbar's up action,
        // goes to the superclass.
        if (id == R.id.addtext_done) {
            Intent intent = new Intent();
            // The caller reads these keys. TEXT_COLOR is 0 if no solid color was ever picked, and
            // the two position extras are meaningful only when their matching ENABLED flag is
            // true.
            intent.putExtra("TEXT", previewText.getText().toString());
            intent.putExtra("TEXT_COLOR", textColor);
            intent.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
            intent.putExtra("TEXT_PATTERN_POS", patternIndex);
            intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
            intent.putExtra("TEXT_SHADER_POS", shaderIndex);
            intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
            // RESULT_OK with these extras is the only path on this screen that returns a
            // successful result.
            setResult(Activity.RESULT_OK, intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity without calling setResult, so the caller
        // receives RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }

    /**
     * BitmapHolder.patterns is a static list that outlives this activity. It is filled only when
     * empty, so opening the screen again does not add duplicates. The fifty-two entries take
     * positions 0 to 51, so patternIndex 0 means pattern1 and 51 means pattern52.
     */
    private void initPatternItems() {
        // CHECK LIST
        try {
            if (BitmapHolder.patterns.isEmpty()) {

                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern1));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern2));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern3));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern4));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern5));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern6));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern7));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern8));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern9));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern10));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern11));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern12));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern13));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern14));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern15));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern16));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern17));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern18));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern19));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern20));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern21));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern22));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern23));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern24));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern25));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern26));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern27));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern28));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern29));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern30));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern31));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern32));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern33));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern34));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern35));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern36));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern37));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern38));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern39));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern40));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern41));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern42));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern43));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern44));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern45));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern46));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern47));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern48));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern49));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern50));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern51));
                BitmapHolder.patterns.add(new PatternShape(R.drawable.pattern52));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh layout and builds a new dialog on every call. textInput is reassigned each
     * time, so the listeners always read the field of the dialog that was last built.
     */
    private void showAddTextDialog() {
        // ADD TEXT DIALOG
        try {
            // CUSTOM DIALOG VIEW
            View viewInflated = LayoutInflater.from(this).inflate(R.layout.addtext_edittext, null);

            // CREATE NEW ALERT DIALOG OBJECT
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

            // SET ALERT DIALOG TITLE
            builder.setTitle("Add New Text");

            // SET CUSTOM LAYOUT
            builder.setView(viewInflated);

            // ACCESS EDIT TEXT
            textInput = viewInflated.findViewById(R.id.edt_addtext);
            // Puts focus in the input field so the user can type straight away.
            textInput.requestFocus();
            textInput.setHint("Enter Text");
            textInput.setTextColor(Color.parseColor("#4d6571"));

            // DONE BUTTON
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = textInput.getText().toString();

                    // An empty entry marks the field with an error and opens a new dialog, because
                    // the dialog's buttons close the current one when tapped.
                    if (text.equals("")) {
                        textInput.setError("* Text Required");
                        showAddTextDialog();
                    } else {
                        // Accepted text goes to the preview and also becomes defaultText, so a
                        // later pattern tap restores this text rather than "hello".
                        previewText.setText(text);
                        defaultText = text;
                    }
                }
            });

            // CANCEL BUTTON
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves the preview text and defaultText unchanged.
                    dialog.dismiss();
                }
            });

            // SHOW ALERT DIALOG
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless shaderEnabled is set, which is why the onClick cases set the flag first.
     * An index outside 0 to 13 leaves colors empty, and LinearGradient then throws
     * IllegalArgumentException, which the catch below only logs.
     */
    public void applyShader(int index) {
        try {
            if (shaderEnabled) {

                int[] colors = new int[0];
                if (index == 0) {
                    colors = ColorPalette.rainbowColors();
                } else if (index == 1) {
                    colors = ColorPalette.yellowOrangeColors();
                } else if (index == 2) {
                    colors = ColorPalette.redBlueColors();
                } else if (index == 3) {
                    colors = ColorPalette.orangePinkColors();
                } else if (index == 4) {
                    colors = ColorPalette.tealGreyColors();
                } else if (index == 5) {
                    colors = ColorPalette.cyanBlueColors();
                } else if (index == 6) {
                    colors = ColorPalette.yellowGreenColors();
                } else if (index == 7) {
                    colors = ColorPalette.ltBlueGreenColors();
                } else if (index == 8) {
                    colors = ColorPalette.dpOrangeBlueGreyColors();
                } else if (index == 9) {
                    colors = ColorPalette.dpOrangePurpleColors();
                } else if (index == 10) {
                    colors = ColorPalette.tealPinkColors();
                } else if (index == 11) {
                    colors = ColorPalette.purpleOrangeColors();
                } else if (index == 12) {
                    colors = ColorPalette.tealLightBlueColors();
                } else if (index == 13) {
                    colors = ColorPalette.cyanLightGreenColors();
                }

                // A vertical gradient running from y 0 to y 150 with evenly spaced stops, because
                // positions is null. MIRROR repeats it in alternating directions beyond that span,
                // so taller text still gets color.
                Shader shader = new LinearGradient(0, 0, 0, 150, colors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // setRotate rotates about the origin, so this turns the gradient half a turn
                // around the point (0, 0) in the text's coordinate space.
                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);
                // Draws the preview in a software layer that uses the text's own paint.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // Re-sets the existing text before the shader is attached. See setPreviewText.
                setPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sets the preview text in both branches. A non-empty argument is shown as is, and an empty
     * one re-sets whatever the preview already contains. For example, "" with the preview showing
     * "hi" leaves "hi".
     */
    private void setPreviewText(String text) {
        // SET PREVIEW TEXT
        try {
            if (!text.equals("")) {
                previewText.setText(text);
            } else {
                String value = previewText.getText().toString();
                previewText.setText(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
