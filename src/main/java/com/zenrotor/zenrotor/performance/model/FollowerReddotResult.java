/*
 * BaseResult subclass holding an unread flag and an unread count for a period, with only getters
 * and setters, so any agreement between the two values depends on whoever sets them.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class FollowerReddotResult extends BaseResult {
    private int isread; //周期内是否有未读条目 0： 没有 1：有
    private int unreadNum; //条目数 没有则是0

    public FollowerReddotResult() {
    }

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
