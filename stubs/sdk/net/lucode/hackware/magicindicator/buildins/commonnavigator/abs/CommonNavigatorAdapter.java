// Stand-in for the MagicIndicator library's CommonNavigatorAdapter: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies CommonNavigator with its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    /**
     * Unlike the library's adapter, this one has no notifyDataSetChanged or data-set observers.
     */
    public abstract int getCount();

    /** The title view of the page at index; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator; it must be a View, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
