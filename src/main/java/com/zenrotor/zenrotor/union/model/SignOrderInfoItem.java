/*
 * Describes one customer's signing in an activity: name, phone, a count and a list of
 * SignOrderInfoItemItem details. The detail list getter creates and keeps an empty list on first
 * read, so a customer without details yields an empty list instead of null.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动中一个客户的签单信息
 */
public class SignOrderInfoItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cname;//客户名
    private String cphone;//客户电话
    /**
     * Stored as sent; nothing here ties it to signInfo.size(), so the two can differ.
     */
    private int number;//签单数
    /**
     * Null until set or first read through getSignInfo.
     */
    private ArrayList<SignOrderInfoItemItem> signInfo;

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<SignOrderInfoItemItem> getSignInfo() {
        if (signInfo == null) {
            signInfo = new ArrayList<>();
        }
        return signInfo;
    }

    public void setSignInfo(ArrayList<SignOrderInfoItemItem> signInfo) {
        this.signInfo = signInfo;
    }
}
