package com.lyrebirdstudio.lyrebirdlibrary;

// Stand-in for the filter library's effect name list: the 34 filters of EffectFragment, then "Original".
public class b {
    public static final String[] a = {
            "Grey", "Sepia", "Invert", "Bright 1", "Bright 2", "Dark 1", "Dark 2", "Contrast 1", "Contrast 2",
            "Soft", "Vivid 1", "Vivid 2", "Faded", "Hue 30", "Hue 60", "Hue 90", "Hue 180", "Hue 270",
            "Red", "Green", "Blue", "Warm", "Cool", "Vintage", "Cyanotype", "Swap 1", "Swap 2", "Noir",
            "Threshold", "Posterize", "Solarize", "Light", "Deep", "Vignette", "Original"};
}
