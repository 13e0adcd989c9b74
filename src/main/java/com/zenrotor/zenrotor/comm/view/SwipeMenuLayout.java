/*
 * Shows a content view at full width with a row of menu views placed right after it, off screen,
 * and reveals the menu by scrolling this view horizontally. Measuring adds the menu widths into
 * mMenuWidth, which bounds every scroll. Touch handling turns horizontal drags into scrollTo
 * calls, and on release or on request a ValueAnimator settles the scroll at 0 (closed) or
 * mMenuWidth (open). mDownX, mLastX and mDragging are shared by the intercept and touch handlers
 * during one gesture.
 */
package com.zenrotor.zenrotor.comm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Swipe-to-reveal row: the first child is the content and fills the width, the other children are
 * menu buttons laid out to its right. Dragging left (or smoothExpand) slides the menu in,
 * dragging right (or smoothClose) hides it again.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int DURATION = 200;

    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        int contentWidth = 0;
        // Reset on each pass so the menu width always matches the current non-GONE menu children.
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the first child is measured here. It gets the full inner width exactly, unless
            // the parent leaves the width open, in which case it picks its own width.
            if (i == 0) {
                int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
                contentWidth = child.getMeasuredWidth();
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Menu buttons are forced to the content's height so the row lines up; if the content
            // is GONE or zero high, they get the parent's height spec instead.
            int hSpec = contentHeight > 0
                    ? MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
                    : heightMeasureSpec;
            // An UNSPECIFIED width lets each button take its natural width; for example, two 120
            // px buttons make mMenuWidth 240.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hSpec);
            mMenuWidth += child.getMeasuredWidth();
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
        }
        // The menu width is left out of the measured width, so the menu lies outside the visible
        // area until it is scrolled in.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth + getPaddingLeft() + getPaddingRight() : width;
        setMeasuredDimension(measuredWidth,
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu has shrunk since the last scroll, this pulls back so no blank space shows
        // past the last button.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Takes the gesture only when there is a menu and the finger has moved past the
                // touch slop more sideways than vertically, so taps and vertical scrolls still
                // reach the children and the parent.
                if (mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // Stops a scrolling parent, such as a list, from taking the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Claims the gesture only when a menu exists, so later moves arrive here; a row
                // with no menu lets touches fall through.
                return mMenuWidth > 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Right after interception mLastX still holds the down position, so the first
                    // move also covers the slop distance. The result is clamped to 0..mMenuWidth.
                    int scrollX = (int) (getScrollX() + (mLastX - ev.getX()));
                    scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Snaps to whichever end is nearer; for example, with a 240 px menu a scroll
                    // of 130 opens it and a scroll of 100 closes it.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 平滑展开菜单
     */
    public void smoothExpand() {
        animateTo(mMenuWidth);
    }

    /**
     * 平滑关闭菜单
     */
    public void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int target) {
        // Cancelling first keeps an earlier animation from fighting the new one over scrollX.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getScrollX() == target) {
            return;
        }
        // Starting from the current scroll lets a half-open menu finish its motion smoothly.
        mAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the updates so no scrollTo runs on a view that has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
