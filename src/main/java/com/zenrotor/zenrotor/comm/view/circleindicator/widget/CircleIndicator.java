/*
 * Draws one small dot per page of the ViewPager given to setViewPager and colours the current
 * page's dot differently. It listens to the pager for page selection, which recolours the dots,
 * and to the pager's adapter for data changes, which rebuild them. Each call to setViewPager moves
 * both listeners off the previous pager and adapter.
 */
package com.zenrotor.zenrotor.comm.view.circleindicator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot highlighted; follows page
 * changes and changes of the pager's adapter data.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private final int mDotSize;
    private final int mDotMargin;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; for example, density 3 gives 18 px dots and 12 px
        // margins.
        mDotSize = (int) (6 * density + 0.5f);
        mDotMargin = (int) (4 * density + 0.5f);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mAdapter != null) {
            // DataSetObservable throws IllegalStateException for an observer that is not
            // registered, and that case is ignored here.
            try {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        mViewPager = viewPager;
        // The adapter is read once, at this point, so the pager must already have its adapter; an
        // adapter set later is not observed until setViewPager is called again.
        mAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        createDots();
    }

    private void createDots() {
        removeAllViews();
        // Without an adapter every dot is removed and none are added.
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            lp.leftMargin = mDotMargin;
            lp.rightMargin = mDotMargin;
            addView(dot, lp);
        }
        // Reapplies the highlight, because the new dots have no background yet.
        updateSelection(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a fresh drawable, so no two dots share drawable state.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.parseColor("#0d9bfe") : Color.parseColor("#cccccc"));
            getChildAt(i).setBackground(d);
        }
    }
}
