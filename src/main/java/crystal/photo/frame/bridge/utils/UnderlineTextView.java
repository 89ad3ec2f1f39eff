/*
 * Adds the underline flag once, at construction, so every text set later is drawn underlined.
 */
package crystal.photo.frame.bridge.utils;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text view that shows its text underlined. */
public class UnderlineTextView extends AppCompatTextView {

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The OR keeps any paint flags already set.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
