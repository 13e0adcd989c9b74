/*
 * Callback through which an implementer is told that the message count changed.
 */
package com.zenrotor.zenrotor.store;

public interface IMsgNumCallback {
    public void onMsgNumChanged(int num);
}
