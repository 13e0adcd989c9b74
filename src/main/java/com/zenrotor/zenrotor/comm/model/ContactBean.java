/*
 * A plain holder for one address-book entry, with only getters and setters; every field stays null
 * until its setter is called.
 */
package com.zenrotor.zenrotor.comm.model;

import java.io.Serializable;

/**
 * 描述：手机通讯录联系人(姓名、电话、首字母)
 */
public class ContactBean implements Serializable {

    /**
     * The version is fixed at 1, so serialized copies stay readable for as long as the field set
     * does not change.
     */
    private static final long serialVersionUID = 1L;
    private String title;           // 联系人姓名
    private String phoneNum;        // 电话号码
    private String firstHeadLetter; // 首字母(通讯录分组标签)

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getFirstHeadLetter() {
        return firstHeadLetter;
    }

    public void setFirstHeadLetter(String firstHeadLetter) {
        this.firstHeadLetter = firstHeadLetter;
    }
}
