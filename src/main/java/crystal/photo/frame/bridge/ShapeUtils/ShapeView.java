package crystal.photo.frame.bridge.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import crystal.photo.frame.bridge.R;

/** A movable photo: an ImageView with the masked photo as background, and an opacity control. */
public class ShapeView extends FrameLayout {
    private final ImageView imageView, opacityButton;
    private float lastX, lastY;
    private boolean moved;

    public ShapeView(Context context, Bitmap masked, final SeekBar opacitySeekBar, final LinearLayout opacityMenu,
                     final LinearLayout navigationMenu, final LinearLayout shapeMenu, final LinearLayout frameMenu, final LinearLayout effectMenu) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        float scale = 200 * density / Math.max(masked.getWidth(), masked.getHeight());
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(getResources(), masked));
        addView(imageView, new LayoutParams(Math.round(masked.getWidth() * scale), Math.round(masked.getHeight() * scale)));
        opacityButton = new ImageView(context);
        opacityButton.setImageResource(R.drawable.ic_opacity);
        addView(opacityButton, new LayoutParams((int) (24 * density), (int) (24 * density)));
        opacityButton.setOnClickListener(v -> {
            opacityMenu.setVisibility(VISIBLE);
            navigationMenu.setVisibility(GONE);
            shapeMenu.setVisibility(GONE);
            frameMenu.setVisibility(GONE);
            effectMenu.setVisibility(GONE);
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    imageView.getBackground().setAlpha(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            opacitySeekBar.setProgress(imageView.getBackground().getAlpha());
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void hideControls() {
        opacityButton.setVisibility(GONE);
    }

    // A tap runs the click listener, then shows the controls.
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        opacityButton.setVisibility(VISIBLE);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (moved || Math.abs(dx) + Math.abs(dy) > 10) {
                    moved = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    performClick();
                break;
        }
        return true;
    }
}
