package com.dordato.grand_slam_collectibles.widget;

import android.support.v4.view.ViewPager;

/**
 * Page-change listener that closes a LoopViewPager's loop: once the pager comes to rest on one of
 * its padding pages, it moves without animation to the real page that padding page copies, so the
 * next swipe can go on in the same direction. Every LoopViewPager holds one; another one added by
 * a caller finds nothing left to do.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final LoopViewPager moViewPager;
    private int miScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable moSkipPadding = new Runnable() {
        @Override
        public void run() {
            // Checked again because a drag may have started between post and run.
            if (miScrollState == ViewPager.SCROLL_STATE_IDLE) {
                moViewPager.skipPadding();
            }
        }
    };

    public CircularViewPagerHandler(LoopViewPager foViewPager) {
        moViewPager = foViewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page chosen without scrolling (before layout or without animation) is at rest at once;
        // the move waits until the pager has finished placing that page.
        if (miScrollState == ViewPager.SCROLL_STATE_IDLE) {
            moViewPager.post(moSkipPadding);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept so onPageSelected and the posted move know whether the pager is moving.
        miScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // skipPadding does nothing on a real page, so every idle call is harmless.
            moViewPager.skipPadding();
        }
    }
}
