// Stand-in for the FlycoDialog library's OnBtnClickL: only the members this app calls.
package com.flyco.dialog.listener;

/**
 * Called when a dialog button is clicked.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
