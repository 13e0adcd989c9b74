// Stand-in for the MagicIndicator library's ColorTransitionPagerTitleView: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A tab title whose colour fades between the normal and the selected one while the pager is
 * dragged.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * onSelected and onDeselected are inherited here and set the colour outright. The library's
     * version of this class leaves both empty.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }
}
