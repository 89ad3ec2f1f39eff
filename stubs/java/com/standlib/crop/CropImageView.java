package com.standlib.crop;

// Stand-in for the crop library's view; only its guidelines enum is used.
public class CropImageView {
    public enum c {
        ON
    }
}
