// Stand-in for the FlycoDialog library's BottomBaseDialog: only the members this app calls.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A full-width dialog at the bottom of the screen.
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    /**
     * @param animateView a view of the screen below to animate while the dialog shows; this
     *                    stand-in animates none (the app always passes null)
     */
    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        gravity = Gravity.BOTTOM;
    }
}
