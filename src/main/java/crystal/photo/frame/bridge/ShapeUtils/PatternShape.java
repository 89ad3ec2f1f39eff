/*
 * Holds one drawable resource id, which StickerTextView looks up by index to tile over text.
 */
package crystal.photo.frame.bridge.ShapeUtils;

/** One text pattern: a drawable tiled over the glyphs. */
public class PatternShape {
    private final int drawableId;

    public PatternShape(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
