/*
 * init must be called with the screen's TakePhoto before either open method, because both call
 * straight into that field. Each open method sets compression first and then starts the pick.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.net.Uri;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;

import java.io.File;

/**
 * Opens the camera or the album through a screen's TakePhoto (BaseTakePhotoActivity.getTakePhoto());
 * the picture comes back in that screen's takeSuccess.
 */
public class TakePhotoHelper {

    private BaseTakePhotoActivity.TakePhoto takePhoto;

    public void init(BaseTakePhotoActivity.TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
    }

    /**
     * 拍照
     *
     * @param compress 是否压缩
     */
    public void openCamera(boolean compress) {
        File file = new File(App.getContext().getCacheDir(), "takephoto/" + System.currentTimeMillis() + ".jpg");
        takePhoto.onEnableCompress(compress);
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }

    /**
     * 从相册选择
     *
     * @param limit    最多选几张
     * @param compress 是否压缩
     */
    public void openAlbum(int limit, boolean compress) {
        takePhoto.onEnableCompress(compress);
        takePhoto.onPickMultiple(limit);
    }
}
