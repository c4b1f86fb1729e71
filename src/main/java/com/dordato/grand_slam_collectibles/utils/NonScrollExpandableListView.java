package com.dordato.grand_slam_collectibles.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its rows, for a sub-menu nested in a row of the
 * drawer's menu (list_submenu), so an opened sub-menu shows its items.
 */
public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This AT_MOST height lets the list measure every row and take their sum; shifted by two,
        // it fits MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
