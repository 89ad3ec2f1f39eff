/*
 * A TextView that switches to the font file bundled in the app's assets when it is inflated with
 * attributes. Only the constructors that receive an AttributeSet apply it. The code-only
 * constructor passes null, so that view keeps the default typeface. The styled-attribute array is
 * recycled right after the font is set.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import crystal.photo.frame.bridge.R;

public class AdsTextFont extends AppCompatTextView {

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);

    }

    public AdsTextFont(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));

            ta.recycle();


        }
    }

}
