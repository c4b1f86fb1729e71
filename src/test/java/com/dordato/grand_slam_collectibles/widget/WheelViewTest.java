/*
 * Robolectric test of WheelView with five items and offset 2: it selects an index before layout,
 * then drags the wheel with touch events and steps the main looper frame by frame, checking the
 * selected item, the listener's calls, the height and the scroll offset.
 */
package com.dordato.grand_slam_collectibles.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void theWheelSelectsTheRowItIsSetToOrScrolledTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WheelView wheel = new WheelView(activity);
        final List<String> heard = new ArrayList<>();
        wheel.setOffset(2);
        wheel.setItems(Arrays.asList("USD", "EUR", "GBP", "INR", "JPY"));
        wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                heard.add(selectedIndex + " " + item);
            }
        });
        // Before any selection or layout, the first item counts as selected.
        assertEquals("USD", wheel.getSeletedItem());

        wheel.setSeletion(1);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The height of one row, taken from the first view inside the wheel's inner LinearLayout,
        // is the unit for the checks below.
        int row = ((LinearLayout) wheel.getChildAt(0)).getChildAt(0).getHeight();
        assertEquals("EUR", wheel.getSeletedItem());
        // The index set before layout reaches the listener once, as "1 EUR", and only after the
        // looper has run.
        assertEquals(Arrays.asList("1 EUR"), heard);
        // With offset 2 the wheel is expected to show 2 * 2 + 1 = 5 rows.
        assertEquals(5 * row, wheel.getHeight());
        assertEquals(1 * row, wheel.getScrollY());

        // The person drags the wheel up by 1.4 rows, then lets go slowly.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        long time = SystemClock.uptimeMillis();
        int y = 4 * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, y, 0));
        // Moving one pixel past the touch slop makes the gesture count as a drag.
        y -= slop + 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_MOVE, 150, y, 0));
        // This takes the scroll from 1 row to about 2.4 rows, and the test expects it to settle on
        // the nearest row, 2 (GBP).
        y -= row * 14 / 10;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_MOVE, 150, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 150, y, 0));
        // Sixty frames of 16 ms give the wheel about a second to settle.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            wheel.computeScroll();
        }

        assertEquals("GBP", wheel.getSeletedItem());
        assertEquals(Arrays.asList("1 EUR", "2 GBP"), heard);
        assertEquals(2 * row, wheel.getScrollY());
    }
}
