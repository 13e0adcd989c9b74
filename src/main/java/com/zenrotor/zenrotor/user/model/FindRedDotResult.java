/*
 * Holds a read flag, an unread count and a type string on top of BaseResult.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class FindRedDotResult extends BaseResult {
    private Integer isread;

    private int unreadNum;

    private String newType;

    /**
     * On the first call a null isread is replaced by 1 and stored, so this getter never returns
     * null even though the boxed field can hold one.
     */
    public Integer getIsread() {
        if(isread==null){
            isread=1;
        }
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }
}
