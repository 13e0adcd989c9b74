// Stand-in for the MagicIndicator library's CommonNavigator: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of the adapter's titles with its indicator drawn over them. It
 * follows the pager: the selected title gets onSelected and the others onDeselected, titles get
 * onEnter/onLeave while a page is dragged, and the indicator moves along.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Titles and the indicator are rebuilt only here. The library's navigator builds when it is
     * attached and rebuilds on the adapter's notifyDataSetChanged, which this stub lacks, so a
     * changed count needs setAdapter again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        titleContainer.removeAllViews();
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        applySelection();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View v = titleContainer.getChildAt(i);
                bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int total = titles.size();
        if (positionOffset > 0 && position >= 0 && position + 1 < total) {
            titles.get(position).onLeave(position, total, positionOffset);
            titles.get(position + 1).onEnter(position + 1, total, positionOffset);
        } else if (positionOffset == 0) {
            applySelection();
        }
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        currentIndex = position;
        applySelection();
        View title = (View) titles.get(position);
        scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
    }

    public void onPageScrollStateChanged(int state) {
        // the look follows onPageScrolled and onPageSelected
    }

    private void applySelection() {
        int total = titles.size();
        for (int i = 0; i < total; i++) {
            if (i == currentIndex) {
                titles.get(i).onSelected(i, total);
            } else {
                titles.get(i).onDeselected(i, total);
            }
        }
    }
}
