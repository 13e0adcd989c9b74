/*
 * BaseResult subclass carrying two ints, a read flag and an unread count, with an empty
 * constructor and plain accessors. Both values stay 0 until set.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class FindExamineMsgResult extends BaseResult {
    private int isread;//是否已读
    private int unreadNum;//未读数量

    public FindExamineMsgResult(){}

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
