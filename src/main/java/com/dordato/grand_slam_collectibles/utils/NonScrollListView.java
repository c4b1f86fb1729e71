package com.dordato.grand_slam_collectibles.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView (which scrolls them).
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context foContext) {
        super(foContext);
    }

    public NonScrollListView(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes every row measured; the shift keeps the size inside
        // MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
