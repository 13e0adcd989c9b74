/*
 * Holds two image address strings, one for the small picture and one for the large, stored and
 * returned unchanged. Neither falls back to the other when missing.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 活动公告图片
 */
public class EventNoticeImageItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String picture;//小图地址
    private String pictureBig;//大图地址

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureBig() {
        return pictureBig;
    }

    public void setPictureBig(String pictureBig) {
        this.pictureBig = pictureBig;
    }
}
