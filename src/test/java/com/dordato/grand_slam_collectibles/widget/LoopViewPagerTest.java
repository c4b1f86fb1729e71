/*
 * These tests check that LoopViewPager wraps around a three-page adapter. Swiping past page 2
 * reaches page 0, and the arrow keys step across either end. setCurrentItem with 3 or -1 lands on
 * page 0 or page 2. After each action, settle moves the clock frame by frame so the scroll ends,
 * and shownPage then finds the page whose left edge equals scrollX.
 */
package com.dordato.grand_slam_collectibles.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application class is used, so the pager runs without the app's own application setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopViewPagerTest {

    private LoopViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new LoopViewPager(activity);
        // Each of the three pages is a TextView reading "page N". instantiateItem returns the view
        // itself, so isViewFromObject compares identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Pages are 300 px wide, so a swipe of 200 px is two-thirds of a page.
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
        settle();
    }

    /** Lets the pager animate to rest; the frames that a screen would draw call computeScroll. */
    private void settle() {
        // This gives 100 frames of 16 ms each, with computeScroll run after every frame so the
        // pager's scroller moves.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private void swipeForward() {
        pager.beginFakeDrag();
        // A negative drag pulls the content left, toward the next page.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        settle();
    }

    /** The text of the page that fills the pager. */
    private String shownPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A page fills the pager when its left edge equals scrollX. For example, the page laid
            // out at 600 is shown at scrollX 600.
            if (child.getLeft() == pager.getScrollX()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void swipingOnPastTheLastPageGoesRoundToTheFirst() {
        assertEquals("page 0", shownPage());
        swipeForward();
        swipeForward();
        assertEquals("page 2", shownPage());
        assertEquals(2, pager.getCurrentItem());

        // A third swipe from page 2 goes round to page 0 instead of stopping at the end.
        swipeForward();
        assertEquals("page 0", shownPage());
        assertEquals(0, pager.getCurrentItem());

        // The loop goes on: the next swipe is not stopped at an end.
        swipeForward();
        assertEquals("page 1", shownPage());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theArrowKeysPageOneAtATimeRoundTheLoop() {
        // DPAD_RIGHT moves from page 0 to page 1. Pressing DPAD_LEFT twice then goes 1 to 0 to 2,
        // across the start.
        pager.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle();
        assertEquals("page 1", shownPage());

        pager.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle();
        pager.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle();
        assertEquals("page 2", shownPage());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void setCurrentItemCountsRoundTheLoop() {
        // Indices count round the loop: 3 comes after page 2 and lands on page 0, while -1 lands
        // on page 2.
        pager.setCurrentItem(2);
        settle();
        pager.setCurrentItem(3);
        settle();
        assertEquals("page 0", shownPage());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(-1);
        settle();
        assertEquals("page 2", shownPage());
        assertEquals(2, pager.getCurrentItem());
    }
}
