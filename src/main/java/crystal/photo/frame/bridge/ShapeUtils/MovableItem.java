/*
 * Turns one touch stream into either a drag or a tap: a drag moves the view by raw-screen deltas
 * once a small threshold is passed, and a tap runs performClick, which shows the controls. The
 * opacity control opens its menu, hides the other menus and rebinds the shared seek bar to this
 * item. Subclasses decide how opacity is read and written.
 */
package crystal.photo.frame.bridge.ShapeUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import crystal.photo.frame.bridge.R;

/** An editor item: a drag moves it, a tap runs its click listener and shows its controls, its opacity control binds the seek bar. */
public abstract class MovableItem extends FrameLayout {
    private final ImageView opacityButton;
    private float lastX, lastY;
    /**
     * Latched true once a gesture passes the threshold, so later moves follow the finger and the
     * release is not taken as a tap.
     */
    private boolean moved;

    protected MovableItem(Context context, final SeekBar opacitySeekBar, final LinearLayout opacityMenu, final LinearLayout... otherMenus) {
        super(context);
        opacityButton = addControl(R.drawable.ic_opacity, Gravity.TOP | Gravity.START);
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityMenu.setVisibility(VISIBLE);
                for (LinearLayout menu : otherMenus)
                    menu.setVisibility(GONE);
                // A fresh listener replaces any earlier one, so the seek bar shared by all items
                // drives only the item whose opacity control was tapped last.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Set after the listener, so the bar starts at this item's value; if the progress
                // changes, the listener writes that same value back.
                opacitySeekBar.setProgress(getOpacity());
            }
        });
    }

    protected abstract int getOpacity();

    protected abstract void setOpacity(int alpha);

    protected ImageView addControl(int drawableId, int gravity) {
        // 24 dp in pixels; at density 2.0 this is 48 px square.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawableId);
        addView(control, new LayoutParams(size, size, gravity));
        return control;
    }

    public void hideControls() {
        opacityButton.setVisibility(GONE);
    }

    protected void showControls() {
        opacityButton.setVisibility(VISIBLE);
    }

    // A tap runs the click listener, then shows the controls.
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showControls();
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
                // Raw screen coordinates do not shift as the view moves. Until the threshold is
                // crossed, the last point stays at the down point, so dx 6 and dy -5 (sum 11,
                // above 10) move the view by 6 and -5 at once.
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
        // Returning true keeps this view receiving the rest of the gesture, including the up
        // event.
        return true;
    }
}
