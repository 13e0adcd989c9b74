/*
 * Before each showAsDropDown, sizes a popup that asked for MATCH_PARENT height to the space
 * between the anchor's bottom edge and the bottom of the display; any other height passes through
 * unchanged.
 */
package com.zenrotor.zenrotor.comm.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow shown under its anchor: a MATCH_PARENT height is cut to the space below the anchor,
 * since Android 7+ would otherwise cover the whole screen, anchor included.
 */
public class UnderPopupWindow extends PopupWindow {

    private final boolean mMatchParentHeight;

    public UnderPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        mMatchParentHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitUnder(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitUnder(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitUnder(View anchor) {
        if (!mMatchParentHeight) {
            return;
        }
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        // For example, a display 1920 px high and an anchor ending at 400 give 1520. If no space
        // is left below, MATCH_PARENT is kept.
        int height = screenHeight - rect.bottom;
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
