// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) SizeUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;

/**
 * Size conversion between dp and pixels.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * Converts dp to pixels with the display density of the context, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
