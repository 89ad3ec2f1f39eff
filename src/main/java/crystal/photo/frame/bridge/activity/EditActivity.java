/*
 * Builds a photo collage from the image whose URI arrives in the "FINAL_URI" extra, which is
 * decoded off the main thread and becomes the first masked photo layer. Up to three photos can be
 * layered: each is picked from the gallery after a storage permission grant, cropped, masked by a
 * shape and added to editLayout. Frames, shape masks and effects change these layers. Stickers and
 * text go into stickerLayout. The static BitmapHolder.shapeItems list links each layer's view id
 * to its bitmaps, and selectedId plus hasSelection decide which layer a shape or effect pick
 * changes. On confirm, both layouts are merged into BitmapHolder.bitmap before FinalActivity
 * opens.
 */
package crystal.photo.frame.bridge.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.ShapeUtils.ShapeItem;
import crystal.photo.frame.bridge.ShapeUtils.ShapeView;
import crystal.photo.frame.bridge.StickUtils.ClipArt;
import crystal.photo.frame.bridge.StickUtils.StickerTextView;
import crystal.photo.frame.bridge.StickUtils.StickerView;
import crystal.photo.frame.bridge.utils.AppConstants;
import crystal.photo.frame.bridge.utils.BitmapHolder;
import crystal.photo.frame.bridge.utils.BitmapLoader;
import crystal.photo.frame.bridge.utils.FilePathResolver;

/**
 * Every toolbar and menu click goes through the one onClick switch. Results from the gallery (code
 * 1), text editor (2), sticker picker (3) and cropper come back through onActivityResult.
 */
public class EditActivity extends RuntimePermissionsActivity implements OnClickListener{

    /**
     * Shows the frame overlay chosen through setFrameImage.
     */
    ImageView frameImage;
    /**
     * editLayout holds the ShapeView photo layers and stickerLayout holds clip art and text
     * stickers. Both are merged into one bitmap on confirm.
     */
    RelativeLayout editLayout,stickerLayout;
    //Recyclerview holds all frames, shapes, Effects
    RecyclerView frameRecycler,shapeRecycler,effectRecycler;
    //Menus and menu buttons
    LinearLayout navigationMenu,shapeMenu,frameMenu,effectMenu,addButton,shapeButton,frameButton,effectButton,stickerButton,textButton,opacityMenu;
    ImageView confirmButton,backButton,backShapeButton,backFrameButton,backEffectButton;
    //Index of shape and frame
    int defaultFrameIndex=0,shapeIndex=0;
    SeekBar opacitySeekBar;
    //Counters used as view ids
    int shapeCount=0,clipArtCount=0,textCount=0;

    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    /**
     * Built in applyEffect and attached to effectRecycler once the first image has loaded.
     */
    e effectAdapter;
    //Uri of the image passed to this screen
    Uri imageUri;

    Activity hostActivity;
    /**
     * currentBitmap is the original bitmap of the selected or last added shape. effectSource is a
     * mutable copy used for effects. maskedBitmap and scaledMask hold the latest output and scaled
     * mask of applyShapeMask.
     */
    Bitmap currentBitmap,effectSource,effectBitmap,maskedBitmap,scaledMask;
    /**
     * selectedId is the view id of the tapped shape, or -1 after a background tap. effectLevel
     * only stores the value the effect adapter reports.
     */
    int selectedId=0,selectedShapeIndex=0,selectedFrameIndex=0,effectLevel;
    ShapeView shapeView;
    StickerTextView textSticker;
    ClipArt clipArt;
    /**
     * The has* flags let refreshControls act once any layer exists. hasSelection must be true
     * before shape or effect picks apply.
     */
    boolean hasShape=false,hasClipArt=false,hasText=false,hasSelection=false;
    AdRequest adRequest;
    /**
     * Always constructed, but it only gets an ad unit and a load request when the isAdVisible
     * resource is true. Otherwise isLoaded stays false and confirm saves without an ad.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Called at start-up and again after each ad closes, so a fresh ad can be ready for the next
     * confirm.
     */
    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        mInterstitialAd=new InterstitialAd(this);
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Mirrors the no-ad branch of the confirm dialog. Handles are hidden first so
                    // they are not drawn into the merged bitmap that FinalActivity reads from
                    // BitmapHolder.
                    hideShapeControls();
                    hideStickerControls();
                    hideClipArtControls();
                    BitmapHolder.bitmap = BitmapHolder.mergeLayouts(editLayout, stickerLayout);
                    Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                    startActivity(intent);
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
        initViews();
        hostActivity=this;
        adRequest=new AdRequest.Builder().build();

         try{
             Intent intent=getIntent();
             if(intent!=null) {
                 // A missing extra makes Uri.parse throw on null. The catch below takes it, and no
                 // image is loaded.
                 imageUri=Uri.parse(intent.getStringExtra("FINAL_URI"));
                 new ImageLoadTask(imageUri).execute();
             }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        LinearLayoutManager shapeLayoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        LinearLayoutManager frameLayoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        shapeRecycler.setLayoutManager(shapeLayoutManager);
        frameRecycler.setLayoutManager(frameLayoutManager);

        // Like the shape and frame lists, the effect list scrolls horizontally.
        LinearLayoutManager effectLayoutManager=new LinearLayoutManager(EditActivity.this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);
    }
    /**
     * Binds every view field and registers this activity as the click listener for the buttons and
     * layouts that onClick handles.
     */
    private void initViews(){
        frameImage=findViewById(R.id.imageFrame);
        editLayout=findViewById(R.id.relative_edit);
        stickerLayout=findViewById(R.id.relative_stickerview);
        frameRecycler=findViewById(R.id.recyclerViewFrame);
        shapeRecycler=findViewById(R.id.recyclerViewShape);
        effectRecycler=findViewById(R.id.recyclerViewEffect);

        navigationMenu=findViewById(R.id.layout_navigation_menu);
        shapeMenu=findViewById(R.id.layout_shape);
        frameMenu=findViewById(R.id.layout_frame);
        effectMenu=findViewById(R.id.layout_effect);
        opacityMenu=findViewById(R.id.layout_opacity_shape);

        addButton=findViewById(R.id.btn_addNAVMENU);
        shapeButton=findViewById(R.id.btn_shapeNAVMENU);
        frameButton=findViewById(R.id.btn_frameNAVMENU);
        effectButton=findViewById(R.id.btn_effectNAVMENU);
        stickerButton=findViewById(R.id.btn_stickerNAVMENU);
        textButton=findViewById(R.id.btn_textNAVMENU);
        confirmButton=findViewById(R.id.btn_confirmNAVMENU);
        backButton=findViewById(R.id.btn_back);
        backShapeButton=findViewById(R.id.btn_back_shape);
        backFrameButton=findViewById(R.id.btn_back_frame);
        backEffectButton=findViewById(R.id.btn_back_effect);
        opacitySeekBar=findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        backShapeButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        backEffectButton.setOnClickListener(this);

        navigationMenu.setOnClickListener(this);
        shapeMenu.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View view){
           // Branches on the clicked view's id. Sub-menus replace navigationMenu while open, and
           // each back button reverses that swap.
           switch (view.getId()){
            //Add button will add the new image to pick from gallery
            case R.id.btn_addNAVMENU:
                // A new photo is about to become a layer, so the current selection is dropped.
                hasSelection=false;
                selectedShapeIndex=0;
                // shapeItems has one entry per photo layer, so a fourth photo is refused.
                // Otherwise the flow is permission, then onPermissionGranted, openGallery, the
                // crop step and finally addShape.
                if(BitmapHolder.shapeItems.size()==3)
                    f.a(getApplicationContext(),"Sorry, you can't add more than 3 photos");
                else
                requestStoragePermission();
                break;
           //    opens the shape view bottom bar
            case R.id.btn_shapeNAVMENU:
                // With only one child in editLayout, the shape menu is refused. It also needs a
                // tapped shape, which sets hasSelection.
                if(editLayout.getChildCount()== 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }
                else if(!hasSelection){
                    Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                }
                else {
                    navigationMenu.setVisibility(View.GONE);
                    shapeMenu.setVisibility(View.VISIBLE);
                }
                break;
            // used to add border to the image
            case R.id.btn_frameNAVMENU:
                // The frame applies to the whole collage, so no selection check is made here.
                navigationMenu.setVisibility(View.GONE);
                frameMenu.setVisibility(View.VISIBLE);
                break;
            //to add various filters for selected individual image
            case R.id.btn_effectNAVMENU:
                // Uses the same two guards as the shape menu, because effects also act on one
                // selected layer.
                if(editLayout.getChildCount()== 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }
                else if(!hasSelection){
                    Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                }
                else {
                    navigationMenu.setVisibility(View.GONE);
                    effectMenu.setVisibility(View.VISIBLE);
                }
                break;
            //To add stickers
            case R.id.btn_stickerNAVMENU:
                // Request code 3 routes the chosen sticker back through onActivityResult to
                // addSmiley.
                Intent intent = new Intent(getApplicationContext(), SmileyActivity.class);
                startActivityForResult(intent, 3);
                break;
            //To add texts
            case R.id.btn_textNAVMENU:
                // Handles are hidden before the text editor opens. Its result comes back with
                // request code 2 and goes to addText.
                hideShapeControls();
                hideClipArtControls();
                hideStickerControls();
                Intent addtext = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(addtext, 2);
                break;
              //Confirm button asks before saving the collage
            case R.id.btn_confirmNAVMENU:
                try{
                    // The dialog reuses the native dialog layout with its delete checkbox hidden.
                    // The margins below are raw pixel values.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertNativeStyle);
                    LayoutInflater inflater=LayoutInflater.from(this);
                    View alertDialogView=inflater.inflate(R.layout.native_dialoglayout,null);
                    CheckBox chkDeleteCreation=alertDialogView.findViewById(R.id.chk_deletecreation);
                    TextView txtTitleAlert=alertDialogView.findViewById(R.id.txt_titleAlert);
                    TextView txtTitleMessage=alertDialogView.findViewById(R.id.txt_titleMessage);
                    txtTitleAlert.setText(R.string.native_confirmationtitle);
                    txtTitleMessage.setText(R.string.native_confirmmessage);
                    chkDeleteCreation.setVisibility(View.GONE);
                    LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.leftMargin=35;
                    param.topMargin=2;
                    param.bottomMargin=2;
                    txtTitleAlert.setLayoutParams(param);
                    txtTitleMessage.setLayoutParams(param);
                    chkDeleteCreation.setLayoutParams(param);

                    builder.setView(alertDialogView);
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // When an ad is loaded, showing it defers the merge and navigation to
                            // onAdClosed. Otherwise they run at once. The dialog is dismissed in
                            // both cases.
                            if (mInterstitialAd.isLoaded())
                                mInterstitialAd.show();
                            else {
                                hideShapeControls();
                                hideStickerControls();
                                hideClipArtControls();
                                // BitmapHolder.bitmap is the static handoff that carries the
                                // merged collage to FinalActivity.
                                BitmapHolder.bitmap = BitmapHolder.mergeLayouts(editLayout, stickerLayout);
                                Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;

                //For Back Button
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_shape:
                // Each sub-menu's back button resets its list to the first item and brings back
                // the main navigation bar.
                shapeRecycler.scrollToPosition(0);
                shapeMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

           //Tapping the sticker layout background hides the clip art controls

            case R.id.relative_stickerview:
                hideClipArtControls();
                break;

            //Tapping the edit layout background hides the controls of shapes, clip arts and texts
            case R.id.relative_edit:
                // A background tap closes the opacity bar. The main bar stays hidden while a
                // sub-menu is open, so the two never show together.
                opacityMenu.setVisibility(View.GONE);
                if(shapeMenu.getVisibility()==View.VISIBLE||frameMenu.getVisibility()==View.VISIBLE||effectMenu.getVisibility()==View.VISIBLE)
                    navigationMenu.setVisibility(View.GONE);
                else
                    navigationMenu.setVisibility(View.VISIBLE);
                hasSelection = false;
                refreshControls();
                //Clears the current selection
                setSelectedId(-1);
                break;

            default:
                break;
        }
    }
    //To set Current Frame
    private void setFrameImage(int index){
        // index comes from the frame adapter position, so frameResources and frameThumbnails must
        // line up entry for entry.
        frameImage.setImageResource(AppConstants.frameResources[index]);
   }



    /**
     * getItemCount uses the length of the array passed in, which is shapeMasks, while thumbnails
     * come from shapeThumbnails by the same position. So shapeThumbnails needs at least as many
     * entries as shapeMasks.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>{
        private Context context;
        private Integer[] shapeIds;
        public ShapeAdapter(Context context,Integer[] shapeIds){
            this.context=context;
            this.shapeIds=shapeIds;

        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
        public ShapeViewHolder createHolder(ViewGroup parent,int viewType){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_shape_row,parent,false);
            return new ShapeViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            bindHolder(holder, position);
        }
        public void bindHolder(final ShapeViewHolder holder, final int position){
            Glide.with(context).load(AppConstants.shapeThumbnails[position]).fitCenter().into(holder.imageView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click applies only when more than one child exists and a shape has
                        // been tapped. It then finds the ShapeItem whose id equals selectedId.
                        int id = getSelectedId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        }
                        else if(!hasSelection){
                            Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (id != -1) {
                                for (int index = 0; index < BitmapHolder.shapeItems.size(); index++) {
                                    if (BitmapHolder.shapeItems.get(index).getId() == id) {
                                        ShapeItem shapeItem = BitmapHolder.shapeItems.get(index);
                                        // getAdapterPosition reads the holder's current position
                                        // at click time rather than the position captured when it
                                        // was bound.
                                        BitmapHolder.shapeItems.get(index).setShapeIndex(holder.getAdapterPosition());
                                        // The mask is applied to the item's source bitmap, which
                                        // carries any effect applied earlier, so changing shape
                                        // keeps the effect.
                                        Bitmap bitmap = applyShapeMask(shapeItem.getShapeIndex(), shapeItem.getSourceBitmap());
                                        ImageView imageView = shapeItem.getImageView();
                                        imageView.setBackground(null);
                                        imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                                        // The seek bar progress is used directly as the drawable
                                        // alpha, so the new shape keeps the layer's current
                                        // opacity.
                                        imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                        // Once the drawable holds the result, both fields are
                                        // cleared so they do not keep the bitmaps alive.
                                        if(maskedBitmap!=null){
                                            maskedBitmap=null;
                                            scaledMask=null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch(OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return shapeIds.length;
        }
        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ShapeViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }



    /**
     * Shows one frame thumbnail per entry. A tap swaps the overlay in frameImage, so the frame
     * belongs to the collage, not to one layer.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        Integer[] frameIds;

        public FrameAdapter(Context context,Integer[] frameIds){
            this.context=context;
            this.frameIds=frameIds;
        }
        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public FrameViewHolder createHolder(ViewGroup parent,int viewType){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row,parent,false);
            return new FrameViewHolder(view);
        }

        public void bindHolder(FrameViewHolder holder, final int position){
            holder.imageView.setBackgroundResource(frameIds[position]);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the item is bound and is stored as the chosen
                    // frame before the overlay is changed.
                    selectedFrameIndex = position;
                    setFrameImage(selectedFrameIndex);
                }
            });


        }
        @Override
        public int getItemCount() {
            return AppConstants.frameResources.length;
        }
        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            bindHolder(holder,position);
        }
        public class FrameViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            public FrameViewHolder(View itemView){
                super(itemView);
                imageView=itemView.findViewById(R.id.gallery_frame_imageview);

            }
        }
    }

    public int getSelectedId(){
        return this.selectedId;
    }
    public void setSelectedId(int id){
        this.selectedId=id;
    }
    /**
     * Only ShapeView children are touched. Other views in editLayout are skipped.
     */
    public void hideShapeControls(){

        for(int index=0;index<editLayout.getChildCount();index++){
            if(editLayout.getChildAt(index) instanceof ShapeView){

                ((ShapeView)editLayout.getChildAt(index)).hideControls();

            }
        }
    }
    /**
     * Hides handles on ClipArt children only. Text stickers are covered by hideStickerControls.
     */
    public void hideClipArtControls(){
        for(int index=0;index<stickerLayout.getChildCount();index++){
            if(stickerLayout.getChildAt(index) instanceof ClipArt){
                ((ClipArt)stickerLayout.getChildAt(index)).hideControls();
            }
        }
    }
    /**
     * Any exception while hiding handles is printed and the loop stops, so later children may keep
     * their controls shown.
     */
    public void hideStickerControls()    {
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
                }

            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    //Masks the bitmap with the shape at the given index
    private Bitmap applyShapeMask(int shapeIndex,Bitmap selectedShapeBitmap){
        if(selectedShapeBitmap!=null) {
            try {
                Canvas mCanvas;
                Paint mPaint;
                int width = selectedShapeBitmap.getWidth();
                int height = selectedShapeBitmap.getHeight();
                maskedBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                scaledMask=BitmapFactory.decodeResource(getResources(), AppConstants.shapeMasks[shapeIndex]);
                scaledMask = Bitmap.createScaledBitmap(scaledMask, width, height, true);
                mCanvas=new Canvas(maskedBitmap);
                mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The photo is drawn first so it is the destination that DST_IN keeps. The mask
                // drawn next only contributes its alpha.
                mCanvas.drawBitmap(selectedShapeBitmap, 0, 0, null);
                mCanvas.drawBitmap(scaledMask, 0, 0, mPaint);
                mPaint.setXfermode(null);
                mPaint.setStyle(Paint.Style.STROKE);
            }catch(OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        return maskedBitmap;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the gallery pick; the picked image goes straight into the cropper.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    cropImage(data.getData());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // Missing extras fall back to color 0, index 0 and disabled pattern and shader.
                addText(data.getStringExtra("TEXT"), data.getIntExtra("TEXT_COLOR", 0),
                        data.getIntExtra("TEXT_TYPEFACE_POS", 0), data.getIntExtra("TEXT_PATTERN_POS", 0), data.getBooleanExtra("TEXT_PATTERN_ENABLED", false), data.getIntExtra("TEXT_SHADER_POS", 0), data.getBooleanExtra("TEXT_SHADER_ENABLED", false));
            }

        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                addSmiley(data.getStringExtra("CATAGORY_NAME"), data.getIntExtra("SELECT_SMILEY_POSITION", 0));
            }
        }
        // This branch is checked separately from the chain above. On success, the cropped file's
        // path is resolved, decoded and added as a new shape layer.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    String imagePath = resultUri.getPath();
                    addShape(BitmapLoader.loadBitmap(Uri.parse(FilePathResolver.resolvePath(getApplicationContext(), imagePath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }



        }
    }

    /**
     * Starts cropping the given image with this activity as the receiver, so the outcome arrives
     * in the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch of onActivityResult.
     */
    public void cropImage(Uri imageURi) {

        CropImage.a(imageURi).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(EditActivity.this);
    }
    /**
     * Masks the bitmap with the current shapeIndex and wraps it in a ShapeView added to
     * editLayout. It then records a ShapeItem with the same id in BitmapHolder.shapeItems so later
     * picks can find the layer's bitmaps.
     */
    private void addShape(Bitmap croppedBitmap){
        hideShapeControls();
        try {
            if(editLayout.getChildCount() != 0)
                hideShapeControls();
            currentBitmap=croppedBitmap;
            Bitmap mask = applyShapeMask(shapeIndex, croppedBitmap);
            shapeView = new ShapeView(getApplicationContext(), mask, opacitySeekBar
                    , opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
            editLayout.addView(shapeView);
            // The view id is the key shared with its ShapeItem. For example, the second photo gets
            // id 2 on both.
            shapeCount++;
            shapeView.setId(shapeCount);

            ShapeItem shapeItem=new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setId(shapeCount);
            shapeItem.setOriginalBitmap(croppedBitmap);
            shapeItem.setMaskedBitmap(mask);
            shapeItem.setShapeIndex(shapeIndex);
            // The original and source bitmaps start out the same. Effects later replace only the
            // source, so the original stays available for fresh effect copies.
            shapeItem.setSourceBitmap(currentBitmap);
            BitmapHolder.shapeItems.add(shapeItem);
            hasShape = true;
            refreshControls();
            // Tapping a layer makes it the target of shape and effect picks and loads its original
            // bitmap and mask index into the activity fields.
            shapeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hasSelection = true;
                    refreshControls();
                    if (opacityMenu.getVisibility() ==
                            View.VISIBLE) {

                        opacityMenu.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                        // Matches the tapped view against shape items by id. Only a match updates
                        // selectedId.
                        if (BitmapHolder.shapeItems.get(i).getId() == v.getId())
                        {
                            setSelectedId(v.getId());
                            ShapeItem shapeItem = BitmapHolder.shapeItems.get(i);
                            currentBitmap = shapeItem.getOriginalBitmap();
                            selectedShapeIndex = shapeItem.getShapeIndex();
                        }

                    }


                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the effect adapter once, after the first image loads, so currentBitmap is set by
     * then. Picks act on whichever shape is selected at tap time.
     */
    public void applyEffect(){
        try {
            if (currentBitmap != null) {

                    // The first copy is made only when no copy exists yet.
                    if (effectSource == null) {
                        effectSource = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    if (EffectFragment.d == null) {
                        EffectFragment.a();
                    }
                    effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                        @Override
                        public void a(int index) {
                            int id = getSelectedId();
                            if (editLayout.getChildCount() == 1) {
                                Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                            } else if (!hasSelection) {
                                Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            } else {

                                if (id != -1) {
                                    for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                                        if (BitmapHolder.shapeItems.get(i).getId() == id) {
                                            ShapeItem shapeItem = BitmapHolder.shapeItems.get(i);
                                            if (effectSource != null) {
                                                // effectSource is never null after the first call,
                                                // so each effect pick starts from a new copy of the
                                                // selected shape's original. Effects picked earlier
                                                // are not carried into the copy.
                                                effectSource = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            // Only indices up to 33 are passed on with the copy.
                                            // For example, index 34 leaves the copy untouched, so
                                            // the layer shows its unmodified original under the
                                            // mask.
                                            if (index <= 33) {
                                                EffectFragment.a(index, effectSource);
                                            }
                                            // The copy becomes the item's source, so later shape
                                            // changes mask this version.
                                            BitmapHolder.shapeItems.get(i).setSourceBitmap(effectSource);
                                            effectBitmap = applyShapeMask(shapeItem.getShapeIndex(), shapeItem.getSourceBitmap());
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), effectBitmap);
                                            ImageView imageView = shapeItem.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(bitmapDrawable);
                                            // The new background keeps the layer's opacity, and
                                            // invalidate makes the image view redraw.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            imageView.invalidate();
                                            // The fields are cleared once the drawable holds the
                                            // result, as in the shape handler.
                                            if(effectBitmap!=null){
                                                effectBitmap=null;
                                                maskedBitmap=null;
                                                scaledMask=null;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }, R.color.colorWhite, R.color.colorWhite, 100, false);
                    // The reported level is only stored in effectLevel.
                    effectAdapter.a(new e.b() {
                        @Override
                        public void a(int level) {
                            effectLevel = level;

                        }
                    });

                }
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
    }
    /**
     * Category names "1" to "8" pick a sticker table and position indexes into it. Any other name
     * leaves id null, and the unboxing throws when it is passed on. A position past the table's
     * end also throws. Both are caught, and no sticker is added.
     */
    private void addSmiley(String catagoryName,int position) {
        try {
            Integer id = null;
            if (catagoryName.equalsIgnoreCase("1"))
                id = AppConstants.stickerCategory1[position];
            else if (catagoryName.equalsIgnoreCase("2"))
                id = AppConstants.stickerCategory2[position];
            else if (catagoryName.equalsIgnoreCase("3"))
                id = AppConstants.stickerCategory3[position];
            else if (catagoryName.equalsIgnoreCase("4"))
                id = AppConstants.stickerCategory4[position];
            else if (catagoryName.equalsIgnoreCase("5"))
                id = AppConstants.stickerCategory5[position];
            else if (catagoryName.equalsIgnoreCase("6"))
                id = AppConstants.stickerCategory6[position];
            else if (catagoryName.equalsIgnoreCase("7"))
                id = AppConstants.stickerCategory7[position];
            else if (catagoryName.equalsIgnoreCase("8"))
                id = AppConstants.stickerCategory8[position];

            Drawable stickerDrawable = ContextCompat.getDrawable(getApplicationContext(), id);
            addClipArt(stickerDrawable);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a text sticker from the editor's choices and centres it in stickerLayout. Font files
     * are read from the assets "style/" folder by index into BitmapHolder.fontNames.
     */
    private void addText(String text, int textcolor, int typeface, int pattern, boolean enablePattern, int shader, boolean enableShader) {
        try {
            textSticker = new StickerTextView(this, opacitySeekBar
                    , opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
            textSticker.settext(text);
            textSticker.settextcolor(textcolor);
            textSticker.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fontNames[typeface]));
            textSticker.setshader(pattern, enablePattern);
            textSticker.setColorCombinationShaderAddText(shader, enableShader);

            // The sticker starts as a fixed 400 by 250 pixel box in the centre of the layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400,250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, layoutParams);
            textSticker.setId(textCount++);
            hasText = true;
            // Text stickers never count as a shape selection, so shape and effect picks stay
            // blocked after adding or tapping one.
            hasSelection = false;
            refreshControls();
            textSticker.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasSelection = false;
                    if (opacityMenu.getVisibility() ==
                            View.VISIBLE) {
                        opacityMenu.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    refreshControls();
                }
            });
        } catch (Exception ei) {
            ei.printStackTrace();
        }
    }
    /**
     * Adds a clip art layer to stickerLayout. Like text, tapping it clears hasSelection and closes
     * the opacity bar.
     */
    private void addClipArt(Drawable mDrawable){
        try{
            clipArt=new ClipArt(this,mDrawable,opacitySeekBar,navigationMenu,opacityMenu,shapeMenu,frameMenu,effectMenu);
            stickerLayout.addView(clipArt);
            hasSelection=false;
            hasClipArt=true;
            clipArt.setId(clipArtCount++);
            refreshControls();
            clipArt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        hasSelection=false;
                    if(opacityMenu.getVisibility()==
                            View.VISIBLE){
                        opacityMenu.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshControls();
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Nothing is hidden until at least one layer of any kind has been added. After that, every
     * call hides handles on all three kinds.
     */
    private void refreshControls(){
        if(hasText||hasShape||hasClipArt){
            hideShapeControls();
            hideClipArtControls();
            hideStickerControls();
        }
    }


    /**
     * shapeItems is static, so it is cleared here. Otherwise the next editing session would
     * inherit this one's layers and hit the three-photo limit early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(BitmapHolder.shapeItems.size()!=0) {
            BitmapHolder.shapeItems.clear();
            currentBitmap = null;
            effectSource = null;
            hasSelection = false;
            selectedShapeIndex = 0;
        }
    }
    @Override
    public void requestStoragePermission() {
        // Code 200 ties the grant back to openGallery in onPermissionGranted.
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionGranted(int requestCode){
        if (requestCode == 200) {
            openGallery();
        }
    }


    @Override
    public void onPermissionDenied(int requestCode){

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


        @Override
        protected void onResume () {
            super.onResume();
            try {
                frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frameThumbnails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Stores the array in the "NAME" preferences file as a count plus one key per element. For
     * example, name "f" with {7, 9} writes Count_f=2, IntValue_f0=7 and IntValue_f1=9. commit
     * writes synchronously.
     */
    public void saveIntegerArray(String filename, Integer[] array) {
        Context context=getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("Count_" + filename, array.length);
        int i = 0;
        for(int value : array) {
            edit.putInt("IntValue_" + filename + i, value);
            i++;
        }
        edit.commit();
    }

    /**
     * A missing count gives an empty array. A missing element falls back to its own index, so slot
     * 2 reads as 2.
     */
    public Integer[] loadIntegerArray(String filename) {
        Context context=getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("NAME", Context.MODE_PRIVATE);
        int size = prefs.getInt("Count_" + filename, 0);
        Integer[] array = new Integer[size];
        for(int i = 0; i < size; i++)
            array[i] = prefs.getInt("IntValue_" + filename + i, i);
        return array;
    }

    /**
     * Decodes the start image on a background thread and builds the editing UI on the main thread.
     * A modal progress dialog stays up meanwhile.
     */
    private class ImageLoadTask extends AsyncTask {
        ProgressDialog progressDialog;
        private Uri imageUri;
        public ImageLoadTask(Uri imageUri) {
            this.imageUri=imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // The dialog cannot be cancelled or dismissed by an outside tap, so the user waits
            // until loading ends.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            onBitmapLoaded((Bitmap)bitmap);
        }

        protected Bitmap decodeImage(Object[] params) {
            Bitmap imageBitmap=null;
            try {
                // The URI's path is resolved to a file path before decoding. Any failure is
                // printed and leaves null, which onBitmapLoaded reports as an error.
                imageBitmap = BitmapLoader.loadBitmap(Uri.parse(FilePathResolver.resolvePath(getApplicationContext(), imageUri.getPath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageBitmap;
        }

        /**
         * The order matters: addShape sets currentBitmap, which applyEffect needs, and applyEffect
         * creates effectAdapter before it is attached. The shape list is only shown when masks
         * exist.
         */
        protected void onBitmapLoaded(Bitmap bitmap){
            if(bitmap!=null){
                setFrameImage(defaultFrameIndex);
                addShape(bitmap);
                frameAdapter=new FrameAdapter(EditActivity.this,AppConstants.frameThumbnails);
                frameRecycler.setAdapter(frameAdapter);
                if(AppConstants.shapeMasks.length>0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }
                applyEffect();
                effectRecycler.setAdapter(effectAdapter);
            }
            else{
                // On a failed decode, no layer or lists are set up. The dialog is still dismissed
                // below.
                f.a(getApplicationContext(),R.string.error_went_wrong);
            }
            if(progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
    /**
     * Opens the image picker with request code 1. Its result is passed to cropImage, which leads
     * to addShape. A failed launch is printed and reported with the generic error string.
     */
    private void openGallery(){
        try{
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }catch(Exception ex){
            ex.printStackTrace();
            f.a(getApplicationContext(),R.string.error_went_wrong);
        }
    }
}
