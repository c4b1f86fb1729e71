package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages go round: after the last page comes the first, before the first the
 * last. The adapter it is given is wrapped with one padding page at each end (page 0 copies the
 * last real page, page count + 1 the first); when the pager comes to rest on a padding page it
 * moves silently to the real page it copies (see CircularViewPagerHandler).
 *
 * setCurrentItem, getCurrentItem and getAdapter speak in real pages (0..count-1, the given
 * adapter). Page-change listeners hear the pager's own positions, padding included: real page r
 * is position r + 1 (toRealPosition turns them back); ProductDetailFragment's listeners count
 * on that.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter moLoopAdapter;
    private boolean mbPagingEnabled = true;
    private boolean mbOwnPosition;

    public LoopViewPager(Context foContext) {
        this(foContext, null);
    }

    public LoopViewPager(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        // Added here so every instance closes its loop without any caller help.
        addOnPageChangeListener(new CircularViewPagerHandler(this));
    }

    /**
     * Maps a pager position (padding included) to the real page it shows, in 0..count-1.
     */
    public static int toRealPosition(int position, int count) {
        // With no pages, 0 is returned and no modulo by zero happens.
        if (count <= 0) {
            return 0;
        }
        // Count 3: position 0 gives 2, 1 gives 0, 4 gives 0; the second modulo keeps negative
        // items in range, -1 giving 1.
        return ((position - 1) % count + count) % count;
    }

    @Override
    public void setAdapter(PagerAdapter foAdapter) {
        if (moLoopAdapter != null) {
            // The old wrapper stops listening, so the old adapter's changes no longer reach this
            // pager.
            moLoopAdapter.detach();
        }
        moLoopAdapter = foAdapter == null ? null : new LoopAdapter(foAdapter);
        super.setAdapter(moLoopAdapter);
        if (moLoopAdapter != null) {
            // Starts on the first real page, not padding page 0; super takes pager positions as
            // they are.
            super.setCurrentItem(1, false);
        }
    }

    /** The adapter given to setAdapter, counting real pages only. */
    @Override
    public PagerAdapter getAdapter() {
        return moLoopAdapter == null ? null : moLoopAdapter.moAdapter;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem(), getRealCount());
    }

    /**
     * Shows real page item; an item past either end counts on round the loop (count shows page
     * 0, -1 the last page). When animated, the pager takes the short way, across a padding page.
     */
    @Override
    public void setCurrentItem(int item) {
        // Before layout the pager jumps instead of scrolling.
        setCurrentItem(item, ViewCompat.isLaidOut(this));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int liCount = getRealCount();
        boolean lbOwn = mbOwnPosition;
        // Cleared at once, so the flag covers only the one call from key or accessibility paging.
        mbOwnPosition = false;
        if (liCount == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Count 3: item 3 gives position 1, item -1 position 3; an own position 4 also maps to 1.
        int liItem = toRealPosition(lbOwn ? item : item + 1, liCount) + 1;
        if (smoothScroll) {
            int liCurrent = super.getCurrentItem();
            // Only the first real page (copied by count+1) and the last (copied by 0) have a
            // padding copy; count 3 gives 1 to 4 and 3 to 0.
            int liCopy = liItem == 1 ? liCount + 1 : (liItem == liCount ? 0 : liItem);
            // From position 3 to 1 with count 3, copy 4 is one page away against two, so the
            // scroll crosses the padding page.
            if (Math.abs(liCopy - liCurrent) < Math.abs(liItem - liCurrent)) {
                liItem = liCopy;
            }
        }
        super.setCurrentItem(liItem, smoothScroll);
    }

    /** Key and accessibility paging in the base pager pass its own positions to setCurrentItem. */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        mbOwnPosition = true;
        // finally clears the flag even when no setCurrentItem call follows or the call throws.
        try {
            return super.executeKeyEvent(event);
        } finally {
            mbOwnPosition = false;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        mbOwnPosition = true;
        try {
            return super.arrowScroll(direction);
        } finally {
            mbOwnPosition = false;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        mbOwnPosition = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            mbOwnPosition = false;
        }
    }

    /** With paging off, swipes do nothing; taps still reach the pages. */
    public void setPagingEnabled(boolean fbEnabled) {
        mbPagingEnabled = fbEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every touch, swipes included, to the pages.
        return mbPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unused by the pager.
        return mbPagingEnabled && super.onTouchEvent(ev);
    }

    /** Moves without animation from a padding page to the real page it copies. */
    void skipPadding() {
        int liCount = getRealCount();
        int liItem = super.getCurrentItem();
        if (liCount > 0 && (liItem == 0 || liItem == liCount + 1)) {
            // Padding 0 goes to position count, padding count+1 to position 1.
            super.setCurrentItem(toRealPosition(liItem, liCount) + 1, false);
        }
    }

    private int getRealCount() {
        return moLoopAdapter == null ? 0 : moLoopAdapter.moAdapter.getCount();
    }

    /**
     * The given adapter with a padding page at each end. View adapters are asked for real
     * positions; fragment adapters get the pager's own positions (each page needs its own
     * fragment) and map them with toRealPosition themselves.
     */
    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter moAdapter;
        private final boolean mbLoopPositions;
        private final DataSetObserver moObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes the inner change on, so the pager reads the new count and positions.
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter foAdapter) {
            moAdapter = foAdapter;
            // A fragment can be added only once, so a padding page cannot reuse its real page's
            // fragment.
            mbLoopPositions = foAdapter instanceof FragmentStatePagerAdapter || foAdapter instanceof FragmentPagerAdapter;
            foAdapter.registerDataSetObserver(moObserver);
        }

        void detach() {
            moAdapter.unregisterDataSetObserver(moObserver);
        }

        private int toInner(int fiPosition) {
            // View adapters build the padding page's view from the same real page's data.
            return mbLoopPositions ? fiPosition : toRealPosition(fiPosition, moAdapter.getCount());
        }

        @Override
        public int getCount() {
            int liCount = moAdapter.getCount();
            // An empty adapter stays empty with no padding pages; 3 real pages give 5.
            return liCount == 0 ? 0 : liCount + 2;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            moAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return moAdapter.instantiateItem(container, toInner(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            moAdapter.destroyItem(container, toInner(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            moAdapter.setPrimaryItem(container, toInner(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            moAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return moAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int liPosition = moAdapter.getItemPosition(object);
            // A real index r is pager position r + 1; POSITION_UNCHANGED and POSITION_NONE pass
            // through unchanged.
            return liPosition >= 0 && !mbLoopPositions ? liPosition + 1 : liPosition;
        }

        @Override
        public Parcelable saveState() {
            return moAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            moAdapter.restoreState(state, loader);
        }
    }
}
