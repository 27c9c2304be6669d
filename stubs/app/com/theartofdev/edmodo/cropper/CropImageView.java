// Stand-in for the Android Image Cropper library's crop view: only its guideline setting.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
