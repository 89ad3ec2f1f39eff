/*
 * Holds a centred TextView as the main view of a StickerView, with setters for text, colour,
 * typeface and two shader modes. A shader put on the text paint replaces the plain colour until
 * another shader replaces it. Before each shader is set, the colour is set to opaque black so that
 * the shader shows at full strength.
 */
package crystal.photo.frame.bridge.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import crystal.photo.frame.bridge.utils.BitmapHolder;
import crystal.photo.frame.bridge.utils.ColorPalette;

/** A movable text item, drawn in a colour, a tiled pattern or a gradient (a shader is drawn opaque). */
public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityMenu, LinearLayout navigationMenu,
                           LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityMenu, navigationMenu, shapeMenu, frameMenu, effectMenu);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 32 scaled pixels, the TextView's default unit.
        textView.setTextSize(32);
        setMainView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void settext(String text) {
        textView.setText(text);
    }

    public void settextcolor(int color) {
        textView.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * patternIndex indexes BitmapHolder.patterns, so that list must already hold the entry or get
     * throws. The drawable is decoded anew on every call and repeated in both directions. When
     * enabled is false nothing changes, and any earlier shader stays on the paint.
     */
    public void setshader(int patternIndex, boolean enabled) {
        if (enabled) {
            textView.setTextColor(Color.BLACK);
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    BitmapHolder.patterns.get(patternIndex).getDrawableId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            textView.invalidate();
        }
    }

    public void setColorCombinationShaderAddText(int gradientIndex, boolean enabled) {
        if (enabled) {
            // The gradient runs down the first 150 px and mirrors beyond that. gradientIndex must
            // be 0 to 13 for ColorPalette.gradient.
            Shader shader = new LinearGradient(0, 0, 0, 150, ColorPalette.gradient(gradientIndex), null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            shader.setLocalMatrix(matrix);
            textView.setTextColor(Color.BLACK);
            textView.getPaint().setShader(shader);
            textView.invalidate();
        }
    }
}
