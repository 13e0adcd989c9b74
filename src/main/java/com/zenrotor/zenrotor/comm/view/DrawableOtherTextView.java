/*
 * A TextView that shifts the canvas before the normal drawing. With a left or bottom compound
 * drawable it centers the text-plus-drawable block horizontally; with a top drawable it centers
 * the block vertically. The shifts use canvas.translate and are never undone, so text and
 * drawables move together, and when several drawables are set their shifts add up.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableOtherTextView extends TextView {
    public DrawableOtherTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableOtherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableOtherTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            //0,1,2,3 分别代表左上右下的图片
            Drawable drawableTop = drawables[1];
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    // Horizontal case: the offset is half the width left after the text, the
                    // drawable and the padding. Width 300, text 100, drawable 40 and padding 10
                    // give (300 - 100 - 40 - 10) / 2 = 75.
                    if (i == 0 || i == 3) {
                        float textWidth = getPaint().measureText(getText().toString());
                        float drawablePadding = getCompoundDrawablePadding();
                        float left = (getWidth() - textWidth - drawable.getIntrinsicWidth() - drawablePadding) / 2;
                        canvas.translate(left, 0);
                    } else if (i == 1 || i == 4) {
                        float textHeight = getPaint().descent() - getPaint().ascent();
                        float drawablePadding = getCompoundDrawablePadding();
                        // The vertical block uses the text line height from the paint's ascent
                        // and descent. The translation then halves whatever is left of the view's
                        // height.
                        float top = textHeight + drawableTop.getIntrinsicHeight() + drawablePadding;
                        canvas.translate(0, (getHeight() - top) / 2);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
