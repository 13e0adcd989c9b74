/*
 * Callback that receives the position of the item just selected.
 */
package com.zenrotor.zenrotor.comm.view.pickerview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
