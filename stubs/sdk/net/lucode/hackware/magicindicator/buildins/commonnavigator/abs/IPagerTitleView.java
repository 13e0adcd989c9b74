// Stand-in for the MagicIndicator library's IPagerTitleView: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of CommonNavigator.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager is moving onto this title's page; percent goes 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** The pager is moving off this title's page; percent goes 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);
}
