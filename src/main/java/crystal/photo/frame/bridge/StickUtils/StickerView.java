/*
 * Adds a top-end delete control beside MovableItem's opacity control and keeps one main view,
 * which subclasses install with setMainView. Opacity maps the seek bar's 0 to 255 range onto the
 * main view's 0 to 1 alpha. Showing or hiding the controls covers both buttons.
 */
package crystal.photo.frame.bridge.StickUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import crystal.photo.frame.bridge.R;
import crystal.photo.frame.bridge.ShapeUtils.MovableItem;

/** A movable item with opacity and delete controls; subclasses put their content in with setMainView. */
public class StickerView extends MovableItem {
    /**
     * Null until setMainView runs, so a subclass must call it in its constructor before opacity is
     * read or written.
     */
    private View mainView;
    private final ImageView deleteButton;

    public StickerView(Context context, SeekBar opacitySeekBar, LinearLayout opacityMenu,
                       LinearLayout navigationMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
        deleteButton = addControl(R.drawable.ic_delete, Gravity.TOP | Gravity.END);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
    }

    protected void setMainView(View view, LayoutParams params) {
        mainView = view;
        // Index 0 keeps the content beneath the corner controls.
        addView(view, 0, params);
    }

    @Override
    protected int getOpacity() {
        // Example: alpha 0.5 gives round(127.5) = 128, and setting 128 gives an alpha of 128 / 255
        // ≈ 0.502.
        return Math.round(mainView.getAlpha() * 255);
    }

    @Override
    protected void setOpacity(int alpha) {
        mainView.setAlpha(alpha / 255f);
    }

    @Override
    public void hideControls() {
        super.hideControls();
        deleteButton.setVisibility(GONE);
    }

    @Override
    protected void showControls() {
        super.showControls();
        deleteButton.setVisibility(VISIBLE);
    }

    public void setControlItemsHidden() {
        hideControls();
    }
}
