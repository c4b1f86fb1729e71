/*
 * Draws a round-capped three-quarter arc whose start angle is read from the animation clock on
 * each draw, and each draw asks for the next frame, so the spin needs no Animator or timer. The
 * one Paint is reused across frames; only its stroke width is set again on every draw, from the
 * current size.
 */
package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The loading indicator: an arc that turns once a second while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint moPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF moArc = new RectF();

    public AVLoadingIndicatorView(Context foContext) {
        this(foContext, null);
    }

    public AVLoadingIndicatorView(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        moPaint.setStyle(Paint.Style.STROKE);
        moPaint.setStrokeCap(Paint.Cap.ROUND);
        moPaint.setColor(0xFF888888);
    }

    public void setIndicatorColor(int fiColor) {
        moPaint.setColor(fiColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, so density 2 gives 80px; resolveSize lets an EXACTLY spec replace it and
        // an AT_MOST spec cap it.
        int liSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(liSize, widthMeasureSpec), resolveSize(liSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc fits the largest square inside the padding, centred, and is inset by one stroke
        // width on each side so the stroke and its round caps stay inside; at 80x80 with no
        // padding the stroke is 8 and the arc box runs 8..72.
        float lfSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float lfStroke = lfSize / 10;
        moPaint.setStrokeWidth(lfStroke);
        float lfLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - lfSize) / 2 + lfStroke;
        float lfTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - lfSize) / 2 + lfStroke;
        moArc.set(lfLeft, lfTop, lfLeft + lfSize - 2 * lfStroke, lfTop + lfSize - 2 * lfStroke);
        // 0.36 degrees per millisecond turns 0..999 ms into 0..359.64 degrees, so 250 ms gives 90.
        float lfAngle = (AnimationUtils.currentAnimationTimeMillis() % 1000) * 0.36f;
        // A 270-degree sweep leaves a 90-degree gap, and useCenter false draws the stroke alone.
        canvas.drawArc(moArc, lfAngle, 270, false, moPaint);
        // Drawing only happens while the view is shown, so the turning stops when it is hidden.
        postInvalidateOnAnimation();
    }
}
