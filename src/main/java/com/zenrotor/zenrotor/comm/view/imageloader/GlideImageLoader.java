package com.zenrotor.zenrotor.comm.view.imageloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.zenrotor.zenrotor.R;

/**
 * ImagePicker image loader backed by Glide 3: loads a local file path or a picture URL into the
 * ImageView, with the "no picture" image while loading and on failure.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.ic_no_pic);
            return;
        }
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.ic_no_pic)
                .error(R.mipmap.ic_no_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    /**
     * @param width      target width in px, 0 for the view's size
     * @param height     target height in px, 0 for the view's size
     * @param centerCrop true fills the view (cropping), false shows the whole picture
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, boolean centerCrop) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.ic_no_pic);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.ic_no_pic)
                .error(R.mipmap.ic_no_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (centerCrop) {
            request.centerCrop().into(imageView);
        } else {
            request.fitCenter().into(imageView);
        }
    }
}
