// Stand-in for the lzy image picker's (a fork's API) ImageItem: only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture: a local file path, or the urls of an uploaded picture (small and big).
 */
public class ImageItem implements Serializable {

    /** Local file path of the picture. */
    public String path;
    private String pictureUrl;
    private String pictureUrlBig;

    public ImageItem() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrlBig() {
        return pictureUrlBig;
    }

    public void setPictureUrlBig(String pictureUrlBig) {
        this.pictureUrlBig = pictureUrlBig;
    }
}
