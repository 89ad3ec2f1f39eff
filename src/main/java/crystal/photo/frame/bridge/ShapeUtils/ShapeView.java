/*
 * Shows a masked bitmap as the background of an ImageView sized so that its longer side is 200 dp,
 * placed beneath MovableItem's corner controls. Opacity lives in the BitmapDrawable made here, so
 * it changes only this item.
 */
package crystal.photo.frame.bridge.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** A movable photo: an ImageView with the masked photo as background; its opacity is the background's alpha. */
public class ShapeView extends MovableItem {
    private final ImageView imageView;

    public ShapeView(Context context, Bitmap masked, SeekBar opacitySeekBar, LinearLayout opacityMenu,
                     LinearLayout navigationMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
        // Example at density 2.0 with an 800 x 400 bitmap: scale is 400 / 800 = 0.5, so the view
        // is 400 x 200 px.
        float scale = 200 * getResources().getDisplayMetrics().density / Math.max(masked.getWidth(), masked.getHeight());
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(getResources(), masked));
        // Index 0 draws the photo first, so the controls stay on top of it.
        addView(imageView, 0, new LayoutParams(Math.round(masked.getWidth() * scale), Math.round(masked.getHeight() * scale)));
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected int getOpacity() {
        return imageView.getBackground().getAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
