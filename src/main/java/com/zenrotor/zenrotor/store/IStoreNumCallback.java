/*
 * Callback through which an implementer is told that the store count changed.
 */
package com.zenrotor.zenrotor.store;

public interface IStoreNumCallback {
    public void onStoreNumChanged(int count);
}
