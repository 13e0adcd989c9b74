/*
 * Gives a wheel its item count, items by position, and reverse lookup.
 */
package com.zenrotor.zenrotor.comm.view.pickerview;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
