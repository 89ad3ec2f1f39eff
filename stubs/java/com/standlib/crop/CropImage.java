package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Stand-in for the crop library's entry point: starts CropImageActivity and reads its result.
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    public static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    public static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    public static Builder a(Uri source) {
        return new Builder(source);
    }

    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class Builder {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;

        Builder(Uri source) {
            this.source = source;
        }

        /**
         * Ignores the guideline choice, which the library's builder passes on to its crop screen.
         */
        public Builder a(CropImageView.c guidelines) {
            return this;
        }

        public Builder c(boolean value) {
            return this;
        }

        public Builder d(boolean value) {
            return this;
        }

        public Builder a(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * After a failed crop this is null and no error is exposed, unlike the library's result,
         * which carries the exception.
         */
        public Uri c() {
            return uri;
        }
    }
}
