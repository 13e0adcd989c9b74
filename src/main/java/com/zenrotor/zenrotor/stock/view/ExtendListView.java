package com.zenrotor.zenrotor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExtendListView extends ListView {
    public ExtendListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ExtendListView(Context context) {
        super(context);

    }

    public ExtendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * AT_MOST with a huge size lets the list measure every row and report its full height instead
     * of only what fits. The value is shifted right by 2 because the top two bits of a measure
     * spec hold the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Let the list take its full height so it can be placed inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
