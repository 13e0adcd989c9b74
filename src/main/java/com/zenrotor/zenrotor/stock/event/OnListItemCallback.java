/*
 * Single-method listener an adapter calls from click handlers inside its rows; the screen decides
 * what to do from the action code and row position.
 */
package com.zenrotor.zenrotor.stock.event;

/**
 * Lets a list adapter report a tap on a control inside one of its rows to its screen.
 * action tells which control was tapped (each adapter numbers its own), position is the row,
 * value carries an extra number when the control has one (0 otherwise).
 */
public interface OnListItemCallback {

    void OnListItemCallback(int action, int position, int value);
}
