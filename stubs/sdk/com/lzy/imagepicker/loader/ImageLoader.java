// Stand-in for the lzy image picker's (a fork's API) ImageLoader: only the members this app calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture (local path or url) into an ImageView; the app supplies it through
 * ImagePicker.setImageLoader.
 */
public interface ImageLoader {

    void displayImage(Context context, ImageView imageView, String path);

    /**
     * @param width  wanted width in pixels, 0 for the view's own size
     * @param height wanted height in pixels, 0 for the view's own size
     * @param crop   true to crop the picture to fill the view, false to show it whole
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height, boolean crop);
}
