/*
 * onDraw measures the text plus whichever side drawables exist and pins the gravity to the
 * drawable's side. It then shifts the canvas by half the spare width before normal TextView
 * drawing, so the block appears centred. Only the left and right drawables count, and with neither
 * set the view draws like a plain TextView. Any gravity set from layout is overwritten whenever a
 * side drawable is present.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that draws its text together with its left or right compound drawable as one block
 * centred in the view (e.g. the filter titles with a drop-down arrow beside the text).
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        if (left != null || right != null) {
            // With 200 px of content width, 80 px of text, a 20 px left drawable and 4 px of
            // padding, bodyWidth is 104 and the offset is (200 - 104) / 2 = 48.
            float textWidth = getPaint().measureText(getText().toString());
            int padding = getCompoundDrawablePadding();
            float bodyWidth = textWidth;
            if (left != null) {
                bodyWidth += left.getIntrinsicWidth() + padding;
            }
            if (right != null) {
                bodyWidth += right.getIntrinsicWidth() + padding;
            }
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // Clamped at zero, so a block wider than the view is not shifted and is simply drawn
            // from its gravity edge.
            float offset = Math.max(0, (available - bodyWidth) / 2);
            // When both drawables are set, this left branch wins and the block is shifted right
            // from the start edge.
            if (left != null) {
                // text starts after the left drawable: move the whole block right
                int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                // The current gravity is compared first, so setGravity is not called again on
                // every draw once it already matches.
                if (getGravity() != gravity) {
                    setGravity(gravity);
                }
                canvas.translate(offset, 0);
            } else {
                // text ends before the right drawable: move the whole block left
                int gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                if (getGravity() != gravity) {
                    setGravity(gravity);
                }
                canvas.translate(-offset, 0);
            }
        }
        super.onDraw(canvas);
    }
}
