// Stand-in for the lzy image picker's (a fork's API) CropImageView: only the members this app calls.
package com.lzy.imagepicker.view;

/**
 * Holds the crop-frame shapes; this app never crops, it only names the shape.
 */
public final class CropImageView {

    public enum Style {
        RECTANGLE
    }

    private CropImageView() {
    }
}
