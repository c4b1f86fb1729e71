package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame around a carousel ViewPager that is narrower than the frame: the neighbouring pages
 * show at its sides (children are not clipped), and swipes that start on them move the pager.
 */
public class PagerContainerCarousel extends FrameLayout {

    private ViewPager moViewPager;

    public PagerContainerCarousel(Context foContext) {
        this(foContext, null);
    }

    public PagerContainerCarousel(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        // The neighbour pages lie outside the pager's bounds; if children were clipped they would
        // not be drawn.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children are ViewPagers, the last one is used; with none, touches get
        // FrameLayout's own handling.
        for (int liChild = 0; liChild < getChildCount(); liChild++) {
            if (getChildAt(liChild) instanceof ViewPager) {
                moViewPager = (ViewPager) getChildAt(liChild);
            }
        }
        if (moViewPager != null) {
            // The neighbours are drawn outside the pager, so the frame redraws as the pages move.
            moViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    invalidate();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (moViewPager == null) {
            return super.onTouchEvent(ev);
        }
        // A touch on a neighbour's edge lands here, outside the pager; the pager gets it as its own.
        MotionEvent loEvent = MotionEvent.obtain(ev);
        loEvent.offsetLocation(-moViewPager.getLeft(), -moViewPager.getTop());
        boolean lbHandled = moViewPager.dispatchTouchEvent(loEvent);
        loEvent.recycle();
        return lbHandled;
    }
}
