// Stand-in for the MagicIndicator library's IPagerIndicator: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected title of CommonNavigator.
 */
public interface IPagerIndicator {

    /** Where the titles are, in the navigator's content coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
