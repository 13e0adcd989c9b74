// Stand-in for the MagicIndicator library's ViewPagerHelper: only the members this app calls.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Links a ViewPager to a MagicIndicator.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /** Passes every page event of the pager on to the indicator. */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
