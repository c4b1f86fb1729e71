/*
 * Registers itself as the pager's page-change listener and passes each event on to one optional
 * outside listener. miCurrentPage is set by setViewPager, setCurrentItem and onPageSelected, and
 * onDraw reads it. setViewPager must come before setCurrentItem, which uses the pager without a
 * null check. The dot count is read from the pager's adapter on every measure and draw, so a count
 * change only needs notifyDataSetChanged.
 */
package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dordato.grand_slam_collectibles.utils.PageIndicator;

/**
 * The dots under a pager: one circle per real page, the current one filled with the fill colour.
 * Bound to a LoopViewPager it counts the real pages and turns the pager's positions back into
 * real ones.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint moPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint moPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mfRadius;
    private ViewPager moViewPager;
    private ViewPager.OnPageChangeListener moListener;
    private int miCurrentPage;

    public CirclePageIndicator(Context foContext) {
        this(foContext, null);
    }

    public CirclePageIndicator(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        mfRadius = 3 * getResources().getDisplayMetrics().density;
        moPaintPage.setColor(0x66000000);
        moPaintFill.setColor(0xFF444444);
    }

    public void setFillColor(int fiColor) {
        moPaintFill.setColor(fiColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Bound again (a recycled row with a new adapter), the dots are counted again.
        if (moViewPager != null) {
            // Without this the old pager would keep moving the dots.
            moViewPager.removeOnPageChangeListener(this);
        }
        moViewPager = view;
        moViewPager.addOnPageChangeListener(this);
        // On a LoopViewPager this is already a real page.
        miCurrentPage = moViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        moViewPager.setCurrentItem(item);
        // Read back from the pager rather than taken from item, because a LoopViewPager wraps
        // items past either end; with 3 pages, item 3 becomes 0.
        miCurrentPage = moViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        moListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The width depends on the count, so a new layout is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (moListener != null) {
            moListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Loop positions include padding; with 3 pages, position 4 maps to 0 and position 0 maps
        // to 2.
        miCurrentPage = moViewPager instanceof LoopViewPager ? LoopViewPager.toRealPosition(position, getCount()) : position;
        invalidate();
        if (moListener != null) {
            // The listener still gets the pager's own position, not the mapped one.
            moListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (moListener != null) {
            moListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, so onMeasure reserves only padding and
        // onDraw draws nothing.
        return moViewPager == null || moViewPager.getAdapter() == null ? 0 : moViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int liCount = getCount();
        // Each dot is one diameter wide with a one-radius gap between dots, and the +1 covers the
        // int truncation; at radius 6, four dots need 48 + 18 = 66, giving 67.
        int liWidth = (int) (getPaddingLeft() + getPaddingRight() + liCount * 2 * mfRadius + Math.max(0, liCount - 1) * mfRadius) + 1;
        int liHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mfRadius) + 1;
        setMeasuredDimension(resolveSize(liWidth, widthMeasureSpec), resolveSize(liHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int liCount = getCount();
        if (liCount == 0) {
            return;
        }
        // Circles are 3 radii apart, centred in the view.
        float lfStep = 3 * mfRadius;
        float lfRow = (liCount - 1) * lfStep;
        // lfRow spans first centre to last centre, so the first centre sits half the spare width
        // in from the padding.
        float lfLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - lfRow) / 2;
        float lfY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int liPage = 0; liPage < liCount; liPage++) {
            canvas.drawCircle(lfLeft + liPage * lfStep, lfY, mfRadius, liPage == miCurrentPage ? moPaintFill : moPaintPage);
        }
    }
}
