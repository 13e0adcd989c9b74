/*
 * Keeps its scroll state as a start index (positon) plus a pixel offset (totalScrollY).
 * getSelectItem and onDraw both derive the middle item from these two, and both values are reset
 * together whenever the data or the selection is set. Drags change totalScrollY directly, while
 * flings and taps hand the motion to timer tasks that run every 10 ms. settleScroll rounds the
 * offset to a whole row and then reports the selection through the handler to the LoopListener.
 * Setting data, tapping, flinging or starting a new touch always cancels any running timer first.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Wheel list: shows a few items of a string list around the selected one (drawn between two
 * lines in the middle). Dragging scrolls it, a fling keeps it turning (LoopTimerTask), tapping an
 * item scrolls to it (MyTimerTask); when it comes to rest on an item the LoopListener gets that
 * item's index. By default the list loops round; setNotLoop stops at both ends.
 */
public class LoopView extends View {

    /** 可见的行数(奇数) */
    private static final int ITEMS_VISIBLE = 7;

    /**
     * Receives the messages this view sends: 2000 after a drag ends and 3000 after the wheel
     * settles.
     */
    final MessageHandler handler;
    private final GestureDetector gestureDetector;
    private final Paint paintOuterText;
    private final Paint paintCenterText;
    private final Paint paintIndicator;

    /** 数据 */
    List<String> arrayList = new ArrayList<>();
    /** 初始选中项; the selected index is positon + totalScrollY / (lineSpacing * itemTextHeight) */
    int positon;
    /** 滚动总距离(像素), positive towards later items */
    int totalScrollY;
    /** 是否循环 */
    boolean isLoop = true;
    /** 行间距倍数: one row is lineSpacing * itemTextHeight high */
    float lineSpacing = 2.0F;
    /** 文字高度 */
    int itemTextHeight;

    private LoopListener loopListener;
    private Timer mTimer;
    /**
     * Set when a fling starts its timer and cleared on the next down, so the end of that touch
     * does not also send 2000.
     */
    private boolean mFling;
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(Color.parseColor("#afafaf"));
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setColor(Color.parseColor("#313131"));
        paintCenterText.setTextSize(textSize * 1.1F);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIndicator.setColor(Color.parseColor("#c5c5c5"));
        paintIndicator.setStrokeWidth(Math.max(1F, getResources().getDisplayMetrics().density));
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Kept at 1 or more so rowHeight is never zero, because several divisions by it depend on
        // that.
        itemTextHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is required for GestureDetector to report the later fling
                // and tap.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float rowHeight = lineSpacing * itemTextHeight;
                // Counts whole rows from the middle; for example, height 560, row 80 and a tap at
                // y 360 give offset 1, the next item. A tap on the middle row does nothing.
                int offset = Math.round((e.getY() - getHeight() / 2F) / rowHeight);
                if (offset != 0 && arrayList.size() > 0) {
                    int target = getSelectItem(LoopView.this) + offset;
                    if (!isLoop) {
                        // Without looping, a tap beyond the first or last item scrolls only as far
                        // as that end.
                        target = Math.max(0, Math.min(arrayList.size() - 1, target));
                    }
                    smoothScrollTo(target);
                }
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    private float rowHeight() {
        return lineSpacing * itemTextHeight;
    }

    /**
     * 设置数据和初始选中项
     */
    public void setListItemPositon(List<String> list, int position) {
        cancelTimer();
        arrayList = list != null ? list : new ArrayList<String>();
        // Reset together with totalScrollY below so the requested item sits centred; the index is
        // clamped to the new list.
        positon = clampIndex(position);
        totalScrollY = 0;
        invalidate();
    }

    /**
     * 替换数据(保持当前选中位置, 超出时取最后一项)
     */
    public void setList(List<String> list) {
        // Reads the current selection before the list is swapped, because getSelectItem depends on
        // the old size; for example, item 30 selected and a new list of 28 items leave index 27.
        int selected = arrayList.isEmpty() ? positon : getSelectItem(this);
        cancelTimer();
        arrayList = list != null ? list : new ArrayList<String>();
        positon = clampIndex(selected);
        totalScrollY = 0;
        invalidate();
    }

    /**
     * 直接选中某项(不回调监听)
     */
    public void setCurrentItem(int item) {
        cancelTimer();
        positon = clampIndex(item);
        totalScrollY = 0;
        invalidate();
    }

    /**
     * 不循环滚动
     */
    public void setNotLoop() {
        isLoop = false;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    private int clampIndex(int index) {
        if (arrayList.isEmpty()) {
            // With no data only negative values change, so an index set before the list arrives is
            // kept.
            return Math.max(0, index);
        }
        return Math.max(0, Math.min(arrayList.size() - 1, index));
    }

    /**
     * @return the index of the item in the middle of the wheel
     */
    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // For example, positon 3, row height 40 and totalScrollY 100 round 2.5 up to 3 rows,
        // giving 6. With 5 items and looping this wraps to 1; without looping it stops at 4.
        int index = loopView.positon + Math.round(loopView.totalScrollY / loopView.rowHeight());
        if (loopView.isLoop) {
            // Adding size once more keeps the result non-negative for negative indexes, because
            // Java's % keeps the sign of the dividend.
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    /**
     * Moves the wheel onto the nearest item and reports it (message 3000).
     */
    static void settleScroll(LoopView loopView) {
        loopView.cancelTimer();
        float rowHeight = loopView.rowHeight();
        // Rounds to the nearest row. Without looping it also keeps the result between the first
        // and last item; for example, positon 2 allows rows from -2 up to size - 3.
        int rows = Math.round(loopView.totalScrollY / rowHeight);
        if (!loopView.isLoop && !loopView.arrayList.isEmpty()) {
            rows = Math.max(-loopView.positon, Math.min(loopView.arrayList.size() - 1 - loopView.positon, rows));
        }
        // The leftover pixel offset is dropped here, so the wheel jumps the last fraction of a
        // row.
        loopView.totalScrollY = (int) (rows * rowHeight);
        loopView.invalidate();
        loopView.handler.sendEmptyMessage(3000);
    }

    /**
     * 回调选中项
     */
    void onItemSelected() {
        if (loopListener != null && !arrayList.isEmpty()) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    private void startFling(float velocityY) {
        cancelTimer();
        mFling = true;
        mTimer = new Timer();
        mTimer.schedule(new LoopTimerTask(this, velocityY, mTimer), 0L, 10L);
    }

    private void smoothScrollTo(int target) {
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new MyTimerTask(this, target, mTimer), 0L, 10L);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                mFling = false;
                mLastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta independent of this view's own position.
                // Moving the finger up gives a positive dy, which scrolls towards later items.
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                totalScrollY = (int) (totalScrollY + dy);
                if (!isLoop) {
                    float rowHeight = rowHeight();
                    // Without looping, the offset stops where the first or last item reaches the
                    // middle.
                    int min = (int) (-positon * rowHeight);
                    int max = (int) ((arrayList.size() - 1 - positon) * rowHeight);
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                break;
            default:
                break;
        }
        // Runs after the manual move handling, so onFling and onSingleTapUp see the updated offset
        // and may start a timer.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The drag-end message goes out only when neither a fling nor a tap scroll has taken over
        // the motion; both of those start a timer inside the gesture detector call just above.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFling && mTimer == null) {
            handler.sendEmptyMessage(2000);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        for (String s : arrayList) {
            maxTextWidth = Math.max(maxTextWidth, (int) paintCenterText.measureText(s == null ? "" : s));
        }
        // Leaves one text height of room on each side of the widest item.
        int desiredWidth = maxTextWidth + itemTextHeight * 2 + getPaddingLeft() + getPaddingRight();
        // Always leaves room for seven rows; for example, a text height of 22 px and spacing 2
        // give 308 px plus padding.
        int desiredHeight = (int) (rowHeight() * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList.size();
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        // These two lines bound the middle row and are drawn even when there is no data.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paintIndicator);
        if (size == 0) {
            return;
        }
        // floor, not truncation, keeps offset within 0..rowHeight for negative scrolls; for
        // example, a scroll of -50 with a 40 px row gives change -2 and offset 30.
        int change = (int) Math.floor(totalScrollY / rowHeight);
        float offset = totalScrollY - change * rowHeight;
        // Draws one row beyond the seven visible on each side, so rows sliding in at the edges
        // also appear.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = positon + change + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float itemCenter = centerY + k * rowHeight - offset;
            // For example, with change -2 and offset 30, k = 1 is centred 10 px below the middle,
            // so index positon - 1 gets the centre paint, which matches getSelectItem.
            boolean center = Math.abs(itemCenter - centerY) < rowHeight / 2;
            Paint paint = center ? paintCenterText : paintOuterText;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the text's ascent and descent are centred on itemCenter.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
            String text = arrayList.get(index);
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running fling or tap scroll so its timer thread does not outlive the view.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
