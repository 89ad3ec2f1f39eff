/*
 * Shows a drawable in an ImageView as the main view of a StickerView, sized to the drawable's own
 * size through WRAP_CONTENT.
 */
package crystal.photo.frame.bridge.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** A movable sticker image with opacity and delete controls. */
public class ClipArt extends StickerView {

    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu,
                   LinearLayout opacityMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        // This constructor takes navigationMenu before opacityMenu, the reverse of StickerView's
        // order, and swaps them back here, so callers must follow this class's order.
        super(context, opacitySeekBar, opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        setMainView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
