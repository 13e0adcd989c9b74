// Stand-in for the FlycoDialog library's CornerUtils: only the members this app calls.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds for dialogs and their buttons.
 */
public final class CornerUtils {

    private CornerUtils() {
    }

    /**
     * A solid background with all corners rounded by radius (pixels).
     */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setCornerRadius(radius);
        return d;
    }

    /**
     * A button background showing pressColor while pressed and normalColor otherwise.
     * position says which corners are rounded: 0 bottom-left (left button), 1 bottom-right
     * (right button), -1 both bottom corners (only button), any other value none.
     */
    public static Drawable btnSelector(float radius, int normalColor, int pressColor, int position) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, corners(pressColor, radius, position));
        selector.addState(new int[]{}, corners(normalColor, radius, position));
        return selector;
    }

    private static Drawable corners(int color, float r, int position) {
        float left = position == 0 || position == -1 ? r : 0;
        float right = position == 1 || position == -1 ? r : 0;
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // top-left, top-right, bottom-right, bottom-left (x, y each)
        d.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return d;
    }
}
