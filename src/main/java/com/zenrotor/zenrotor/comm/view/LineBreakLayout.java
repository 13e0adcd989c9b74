/*
 * setLables turns label strings into TextView children. onMeasure and onLayout then flow them left
 * to right, starting a new row when the next chip would pass the right padding, with fixed gaps
 * between chips and between rows. Selection lives in mSelectedLables, keyed by label text, while
 * setSelected on each chip drives its look. onItemClick keeps the two in step, and removeAllViews
 * empties the list whenever the children go. Children always carry MarginLayoutParams.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapping row of label chips (flows onto the next line when a line is full). Each label is a
 * TextView, inflated from the item layout set with setLayoutItemId (a layout whose root is a
 * TextView) or a built-in rounded chip; tapping a chip selects or unselects it and
 * getSelectedLables returns the selected texts in the order they were picked.
 */
public class LineBreakLayout extends ViewGroup {

    private static final String TAG = "LineBreakLayout";

    /**
     * 0 means no item layout was set, so the built-in chip is used.
     */
    private int mLayoutItemId;
    /**
     * When false, a click still updates the selection list but does not change the tapped chip's
     * selected state.
     */
    private boolean mNeedChangeBg = true;
    private boolean mSingleLine;
    /**
     * Set by every setLables call and applied to all chips, including ones added earlier.
     */
    private boolean mSingleChoice;
    /**
     * Fixed at 8dp in the constructor. The horizontal value is the gap after each chip; the
     * vertical one is the gap between rows.
     */
    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    private final List<String> mSelectedLables = new ArrayList<>();

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpace = dp(8);
        mVerticalSpace = dp(8);
    }

    /**
     * 设置标签的布局(根元素为TextView)
     */
    public void setLayoutItemId(int layoutItemId) {
        mLayoutItemId = layoutItemId;
    }

    /**
     * 选中时是否改变标签背景; false keeps selected chips looking like the others.
     */
    public void setNeedChangeBg(boolean needChangeBg) {
        mNeedChangeBg = needChangeBg;
    }

    /**
     * 是否只显示一行: true lays all chips out in one line (what does not fit is cut off).
     */
    public void isSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        // The new row rule only takes effect on the next measure and layout pass, hence
        // requestLayout.
        requestLayout();
    }

    /**
     * 设置标签
     *
     * @param lables labels to show (may be null)
     * @param add    true appends them to the chips already shown; false replaces those chips and
     *               their selection
     * @param clear  true first removes every chip and empties the selection (清空)
     * @param single true allows one selected chip at a time; false lets several be selected
     */
    public void setLables(List<String> lables, boolean add, boolean clear, boolean single) {
        mSingleChoice = single;
        // Both clear=true and add=false remove the current chips and their selection; chips are
        // kept only when add is true and clear is false.
        if (clear || !add) {
            removeAllViews();
        }
        // A null list after a removal leaves the layout empty.
        if (lables == null) {
            return;
        }
        for (String lable : lables) {
            addView(createItem(lable));
        }
    }

    /**
     * Removes the chips and forgets their selection.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mSelectedLables.clear();
    }

    /**
     * 选中的标签(按选中的先后顺序)
     */
    public List<String> getSelectedLables() {
        // This is the live list, not a copy: edits made through it change the layout's selection,
        // and later taps change what the caller holds.
        return mSelectedLables;
    }

    private TextView createItem(final String lable) {
        TextView tv = null;
        if (mLayoutItemId != 0) {
            // Inflating with this as parent, but not attached, lets the root's layout attributes
            // be read into MarginLayoutParams through generateLayoutParams(AttributeSet).
            // setLables then attaches it with addView.
            View v = LayoutInflater.from(getContext()).inflate(mLayoutItemId, this, false);
            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                Log.w(TAG, "item layout root is not a TextView, using the default chip");
            }
        }
        if (tv == null) {
            tv = createDefaultItem();
        }
        tv.setText(lable);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label captured here is what the selection records, so selection follows the
                // text, not the view.
                onItemClick((TextView) v, lable);
            }
        });
        return tv;
    }

    private void onItemClick(TextView tv, String lable) {
        // A tap on a selected label only unselects it; in single-choice mode this can leave
        // nothing selected.
        boolean selected = mSelectedLables.contains(lable);
        if (selected) {
            mSelectedLables.remove(lable);
            if (mNeedChangeBg) {
                tv.setSelected(false);
            }
            return;
        }
        if (mSingleChoice) {
            // Single choice drops every earlier pick and the selected state of every chip before
            // the new one is added, so at most one label stays selected.
            mSelectedLables.clear();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        mSelectedLables.add(lable);
        if (mNeedChangeBg) {
            tv.setSelected(true);
        }
    }

    private TextView createDefaultItem() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setPadding(dp(12), dp(5), dp(12), dp(5));
        tv.setSingleLine(true);
        // Both state lists are matched from first to last, and the empty set matches every state,
        // so the selected entry must come before it.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        tv.setTextColor(new ColorStateList(states, new int[]{Color.WHITE, Color.parseColor("#333333")}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, chip(Color.parseColor("#0d9bfe"), Color.parseColor("#0d9bfe")));
        bg.addState(new int[]{}, chip(Color.WHITE, Color.parseColor("#cccccc")));
        tv.setBackground(bg);
        return tv;
    }

    private GradientDrawable chip(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(dp(14));
        d.setColor(fill);
        // The stroke is never thinner than 1 px, even on a low-density screen.
        d.setStroke(Math.max(1, dp(1)), stroke);
        return d;
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 8dp at density 1.5 gives 12.5,
        // which truncates to 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width or single-line mode makes rows unlimited, so every chip lands on
        // one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED || mSingleLine
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstInLine = true;
        // AT_MOST caps each chip at the content width, so one chip is never measured wider than a
        // full row unless the width is unspecified.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first chip in a row is always placed, even if it is wider than the row, which
            // keeps a too-wide chip from looping into empty rows.
            int needed = firstInLine ? cw : lineWidth + mHorizontalSpace + cw;
            // With 200 px of content, an 8 px gap and chips of 90, 90 and 50, the first row is 90
            // + 8 + 90 = 188. Adding the third would need 246, so it wraps: usedWidth becomes 188
            // and a new row starts at 50.
            if (!firstInLine && needed > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mVerticalSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
            firstInLine = false;
        }
        // The last row is only added when at least one visible chip was seen, and it gets no
        // trailing row gap; with no chips the size is just the padding.
        if (!firstInLine) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight;
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within the parent's limits, so an EXACTLY spec wins
        // over the computed width and height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x already includes the gap after the previous chip, so x + cw > maxRight is the same
        // test as in onMeasure and rows break at the same chips.
        int maxRight = mSingleLine ? Integer.MAX_VALUE : (r - l) - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean firstInLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (!firstInLine && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mHorizontalSpace;
            lineHeight = Math.max(lineHeight, ch);
            firstInLine = false;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
