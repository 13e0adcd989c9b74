/*
 * Monthly late-arrival summary: a count, the total minutes and the per-occurrence list. getDetail
 * never hands back null.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 迟到列表（月统计）
 */
public class LateSignInItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private int times;//次数
    private int minutes;//共计分钟
    /**
     * May be null after construction or setDetail(null) until getDetail is first called.
     */
    private ArrayList<LateSignInChild> detail;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<LateSignInChild> getDetail() {
        if (detail == null) {
            detail = new ArrayList<>();
        }
        return detail;
    }

    public void setDetail(ArrayList<LateSignInChild> detail) {
        this.detail = detail;
    }
}
