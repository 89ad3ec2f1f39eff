/*
 * Static tables of drawable resource ids, plus the folder and share strings. The tables are
 * Integer arrays so they can feed an ArrayAdapter<Integer> directly, as SmileyActivity does with
 * the sticker tables.
 */
package crystal.photo.frame.bridge.utils;

import crystal.photo.frame.bridge.R;

/** Fixed names and the drawable tables of frames, shape masks and stickers. */
public class AppConstants {
    /**
     * CreationActivity lists this folder under external storage.
     */
    public static final String FOLDER_NAME = "BridgePhotoFrame";
    public static final String SHARE_TEXT = "Made with Bridge Photo Frame";

    /**
     * The frame and frame-thumbnail tables hold four entries each, as do the mask and
     * shape-thumbnail tables below.
     */
    public static final Integer[] frameResources = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};
    public static final Integer[] frameThumbnails = {R.drawable.frame_thumb1, R.drawable.frame_thumb2, R.drawable.frame_thumb3, R.drawable.frame_thumb4};

    public static final Integer[] shapeMasks = {R.drawable.mask_full, R.drawable.mask_circle, R.drawable.mask_triangle, R.drawable.mask_diamond};
    public static final Integer[] shapeThumbnails = {R.drawable.shape_thumb_full, R.drawable.shape_thumb_circle, R.drawable.shape_thumb_triangle, R.drawable.shape_thumb_diamond};

    /**
     * SmileyActivity shows these eight tables as categories "1" to "8" in this order. Each holds
     * two stickers, and a tap returns a position within one table.
     */
    public static final Integer[] stickerCategory1 = {R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static final Integer[] stickerCategory2 = {R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static final Integer[] stickerCategory3 = {R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static final Integer[] stickerCategory4 = {R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static final Integer[] stickerCategory5 = {R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static final Integer[] stickerCategory6 = {R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static final Integer[] stickerCategory7 = {R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static final Integer[] stickerCategory8 = {R.drawable.sticker8_1, R.drawable.sticker8_2};
}
