// Stand-in for the FlycoDialog library's DialogMenuItem: only the members this app calls.
package com.flyco.dialog.entity;

/**
 * An item of NormalListDialog: its text and icon (0 for none).
 */
public class DialogMenuItem {

    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
