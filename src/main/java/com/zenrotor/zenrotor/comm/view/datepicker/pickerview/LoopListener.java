package com.zenrotor.zenrotor.comm.view.datepicker.pickerview;

/**
 * 滚动监听器
 */

public interface LoopListener {
    //坐标位置，下标从0开始
    void onItemSelect(int item);
}
