/*
 * updateDelDrawable decides whether the button shows and is rerun after every text change, focus
 * change and enable change. It swaps only the right compound drawable, so left, top and bottom
 * drawables set elsewhere survive. onTouchEvent treats an up event inside the right-end strip as a
 * tap on the button, but only while that slot holds mDelDrawable. DelDrawable paints the icon in
 * code, so no image resource is needed.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText showing a clear (×) button at its right end while it is focused, enabled and not empty;
 * tapping the button empties the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 18dp is rounded to the nearest pixel, so at density 3 it is 54.5, which becomes 54 px.
     * Bounds must be set here because setCompoundDrawables draws with the drawable's own bounds,
     * and DelDrawable defines no intrinsic size.
     */
    private void init(Context context) {
        int size = (int) (18 * context.getResources().getDisplayMetrics().density + 0.5f);
        mDelDrawable = new DelDrawable();
        mDelDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelDrawable();
            }
        });
        updateDelDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelDrawable();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateDelDrawable();
    }

    private void updateDelDrawable() {
        // Skips calls that arrive before init has created the drawable.
        if (mDelDrawable == null) {
            return;
        }
        Drawable[] ds = getCompoundDrawables();
        // Focused, enabled and at least one character: losing any one of these hides the button on
        // the next update.
        boolean show = isFocused() && isEnabled() && length() > 0;
        setCompoundDrawables(ds[0], ds[1], show ? mDelDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event is checked; down and move events go to super, so the normal press
        // handling still starts. The identity check makes sure a right drawable set by other code
        // is never treated as the button.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDelDrawable
                && mDelDrawable != null) {
            int right = getWidth() - getPaddingRight();
            // With width 300, paddingRight 20, a 54 px drawable and 10 px drawable padding, right
            // is 280 and left is 216, so taps at x 216 to 300 clear the text, including over the
            // right padding.
            int left = right - mDelDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Emptying the text fires afterTextChanged, which hides the button again.
                setText("");
                // The up event is consumed here, so super does not also act on this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A grey disc with a white cross.
     */
    private static class DelDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The disc fills the smaller side of the bounds, and the cross reaches 45% of the
            // radius from the centre. For the 54 px default, r is 27, the stroke is 5.4 px and d
            // is 12.15.
            float r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(Math.max(2f, r / 5f));
            float d = r * 0.45f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The disc leaves transparent corners and has anti-aliased edges, so the drawable
            // cannot report itself as opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
