/*
 * Callback for reporting that a message selection has changed.
 */
package com.zenrotor.zenrotor.customer;

/**
 * 查看选中修改接口
 */
public interface IForMsgSelected {
    void setMsgSelectChange();
}
