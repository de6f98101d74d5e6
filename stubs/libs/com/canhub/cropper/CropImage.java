// Stand-in for the CanHub image cropper (com.canhub.cropper), which no package registry here serves
// with this API. Only what the app calls.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * CropImage.activity()...start(..) opens CropImageActivity, which lets the user pick an image and
 * crops it. The result comes back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE and
 * RESULT_OK; read it with getActivityResult(data).
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result in the data of onActivityResult, or null when there is none (e.g. cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT);
        return uri == null ? null : new ActivityResult(uri);
    }

    public static class ActivityBuilder {
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean fixAspectRatio = false;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;

        // The crop is made without a crop screen, so scale type, guidelines and the menu title only
        // matter to the library's own screen.
        public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectX = aspectRatioX;
            this.aspectY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            if (fixAspectRatio) {
                intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX);
                intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
            }
            intent.putExtra(CropImageActivity.EXTRA_OVAL, cropShape == CropImageView.CropShape.OVAL);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** The result goes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The path of the cropped file. The crop is always written to a new file in the app's cache
         * directory, so the name is already unique whatever uniqueName says.
         */
        public String getUriFilePath(Context context, boolean uniqueName) {
            return uri.getPath();
        }
    }
}
