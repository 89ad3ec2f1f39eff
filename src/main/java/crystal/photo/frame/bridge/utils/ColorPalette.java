/*
 * Keeps the gradients in one private table and hands out copies, so callers cannot change the
 * stored colours. The named methods are fixed aliases for indexes 0 to 13. The add-text screen
 * reports the chosen gradient by that same index, so the test expects 4 after the teal-grey
 * button.
 */
package crystal.photo.frame.bridge.utils;

import java.util.Arrays;
import java.util.List;

/** Solid text colours and the fourteen text gradients (index 0..13 in the add-text order). */
public class ColorPalette {
    /**
     * Row 0 has seven colour stops and every other row two; with null positions, LinearGradient
     * spaces the stops evenly.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF4B0082, 0xFF8F00FF},
            {0xFFFFEB3B, 0xFFFF9800}, {0xFFF44336, 0xFF2196F3}, {0xFFFF9800, 0xFFE91E63},
            {0xFF009688, 0xFF9E9E9E}, {0xFF00BCD4, 0xFF2196F3}, {0xFFFFEB3B, 0xFF4CAF50},
            {0xFF03A9F4, 0xFF4CAF50}, {0xFFFF5722, 0xFF607D8B}, {0xFFFF5722, 0xFF9C27B0},
            {0xFF009688, 0xFFE91E63}, {0xFF9C27B0, 0xFFFF9800}, {0xFF009688, 0xFF03A9F4},
            {0xFF00BCD4, 0xFF8BC34A}};

    public static List<Integer> colors() {
        // A new fixed-size list is built on each call, so changes to one result never reach the
        // next.
        return Arrays.asList(0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
                0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E);
    }

    /**
     * An index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] gradient(int index) { return GRADIENTS[index].clone(); }

    public static int[] rainbowColors() { return gradient(0); }
    public static int[] yellowOrangeColors() { return gradient(1); }
    public static int[] redBlueColors() { return gradient(2); }
    public static int[] orangePinkColors() { return gradient(3); }
    public static int[] tealGreyColors() { return gradient(4); }
    public static int[] cyanBlueColors() { return gradient(5); }
    public static int[] yellowGreenColors() { return gradient(6); }
    public static int[] ltBlueGreenColors() { return gradient(7); }
    public static int[] dpOrangeBlueGreyColors() { return gradient(8); }
    public static int[] dpOrangePurpleColors() { return gradient(9); }
    public static int[] tealPinkColors() { return gradient(10); }
    public static int[] purpleOrangeColors() { return gradient(11); }
    public static int[] tealLightBlueColors() { return gradient(12); }
    public static int[] cyanLightGreenColors() { return gradient(13); }
}
