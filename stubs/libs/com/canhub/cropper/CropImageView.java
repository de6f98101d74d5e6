// Stand-in for the CanHub image cropper (com.canhub.cropper), which no package registry here serves
// with this API. Only the option enums the app passes to CropImage.activity().
package com.canhub.cropper;

public class CropImageView {

    public enum ScaleType {
        FIT_CENTER
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
