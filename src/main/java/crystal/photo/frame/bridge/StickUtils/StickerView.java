package crystal.photo.frame.bridge.StickUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import crystal.photo.frame.bridge.R;

/** A movable item with opacity and delete controls; subclasses put their content in with setMainView. */
public class StickerView extends FrameLayout {
    private View mainView;
    private final ImageView opacityButton, deleteButton;
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context, final SeekBar opacitySeekBar, final LinearLayout opacityMenu,
                       final LinearLayout navigationMenu, final LinearLayout shapeMenu, final LinearLayout frameMenu, final LinearLayout effectMenu) {
        super(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        opacityButton = new ImageView(context);
        opacityButton.setImageResource(R.drawable.ic_opacity);
        addView(opacityButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        deleteButton = new ImageView(context);
        deleteButton.setImageResource(R.drawable.ic_delete);
        addView(deleteButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        deleteButton.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(StickerView.this));
        opacityButton.setOnClickListener(v -> {
            opacityMenu.setVisibility(VISIBLE);
            navigationMenu.setVisibility(GONE);
            shapeMenu.setVisibility(GONE);
            frameMenu.setVisibility(GONE);
            effectMenu.setVisibility(GONE);
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mainView.setAlpha(progress / 255f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            opacitySeekBar.setProgress(Math.round(mainView.getAlpha() * 255));
        });
    }

    protected void setMainView(View view, LayoutParams params) {
        mainView = view;
        addView(view, 0, params);
    }

    public void setControlItemsHidden() {
        opacityButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    // A tap runs the click listener, then shows the controls.
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        opacityButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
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
