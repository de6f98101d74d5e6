// Stand-in for the Croperino image-crop library (com.mikelau.croperino), which no package registry
// here serves. Only what the app calls.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class Croperino {

    /** The request code the crop result comes back with (the library's REQUEST_CROP_PHOTO). */
    static final int REQUEST_CROP_PHOTO = 3;

    /**
     * Crops the image file in place and answers the activity's onActivityResult with request code 3
     * and RESULT_OK (RESULT_CANCELED when the file cannot be read). aspectX/aspectY of 0 keep the
     * whole image; otherwise the largest centred area of that ratio is kept. The two colours style
     * the library's crop screen; this stand-in has no screen, so they are not used.
     */
    public static void runCropImage(File file, Activity ctx, boolean isScalable, int aspectX, int aspectY,
                                    int color, int bgColor) {
        Intent intent = new Intent(ctx, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, file.getAbsolutePath());
        intent.putExtra(CropImage.ASPECT_X, aspectX);
        intent.putExtra(CropImage.ASPECT_Y, aspectY);
        ctx.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
}
