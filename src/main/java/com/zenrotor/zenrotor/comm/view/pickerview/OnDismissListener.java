/*
 * Callback run on dismissal, passed an object supplied by the caller.
 */
package com.zenrotor.zenrotor.comm.view.pickerview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
