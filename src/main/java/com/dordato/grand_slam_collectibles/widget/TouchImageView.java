/*
 * Lets the user zoom and pan an image by keeping the user's zoom and pan in moZoom, apart from the
 * fit to the view. buildMatrix scales and centres the image to fit the content area, then applies
 * moZoom on top. applyMatrix measures where that puts the image, shifts moZoom so the image covers
 * the view or sits centred, and sets the result as the image matrix. Every change, whether a
 * gesture, a new image, a new scale type or a new size, ends in applyMatrix. canScrollHorizontally
 * reports whether the zoomed image still reaches past an edge, and a parent pager checks it before
 * it takes a swipe.
 */
package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to zoom (1x to 3x), double tap to zoom in 2x at the tap
 * or back out, drag to move the zoomed image. The image is first fitted by the scale type given
 * (CENTER_INSIDE never enlarges it; the others fit it to the view). A new image starts unzoomed.
 * Inside a ViewPager, a swipe turns the page unless the zoomed image can still move that way.
 */
public class TouchImageView extends ImageView {

    /**
     * Pinch zoom is clamped to this; a double tap from 1x goes to 2x, which stays under it.
     */
    private static final float MAX_ZOOM = 3f;

    // Set from ImageView's constructor too, before this class's own fields are initialised.
    private ScaleType moFitType;
    /**
     * User zoom and pan in content coordinates (inside the padding), applied after the fit;
     * resetZoom and buildMatrix check it for null because the overridden setters can run from
     * ImageView's constructor before this constructor body sets it.
     */
    private Matrix moZoom;
    /**
     * Product of every factor passed to zoomBy; 1 means unzoomed, and resetZoom puts it back to 1
     * along with moZoom.
     */
    private float mfZoom = 1f;
    private ScaleGestureDetector moScaleDetector;
    private GestureDetector moGestureDetector;

    public TouchImageView(Context foContext) {
        this(foContext, null);
    }

    public TouchImageView(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        // Keeps a type already recorded by setScaleType during ImageView's constructor; with none,
        // FIT_CENTER is used, which buildMatrix fits like every type but CENTER_INSIDE.
        if (moFitType == null) {
            moFitType = ScaleType.FIT_CENTER;
        }
        moZoom = new Matrix();
        // Calls super directly so that the override does not record MATRIX as the fit type.
        super.setScaleType(ScaleType.MATRIX);
        moScaleDetector = new ScaleGestureDetector(foContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total rather than the step: at 2.5x with a scale factor of 1.5 the
                // total would be 3.75, so it becomes 3 and zoomBy gets 3 / 2.5 = 1.2.
                float lfZoom = Math.max(1f, Math.min(MAX_ZOOM, mfZoom * detector.getScaleFactor()));
                zoomBy(lfZoom / mfZoom, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        moGestureDetector = new GestureDetector(foContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, pinched or tapped, is reset by a double tap; at 1x the tap
                // point becomes the pivot of a 2x zoom.
                if (mfZoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag does not move the image.
                if (mfZoom <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to follow the finger; applyMatrix then pulls the image back if it was
                // dragged past an edge.
                moZoom.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested type only chooses the fit in buildMatrix; the real type stays MATRIX so
        // that setImageMatrix takes effect.
        moFitType = scaleType;
        super.setScaleType(ScaleType.MATRIX);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Resets the zoom and refits the image to the new drawable's intrinsic size.
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits to the new content size while keeping the user's zoom, then re-clamps.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event so that pinches, taps and drags can all be recognised;
        // returning true keeps the rest of each gesture coming here.
        moScaleDetector.onTouchEvent(event);
        moGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF loShown = getShownRect();
        if (mfZoom <= 1f || loShown == null) {
            return false;
        }
        // A negative direction asks whether there is more image to the left. The half-pixel slack
        // absorbs float error after clamping: with content 1000 wide and the image spanning -200
        // to 1300, both directions return true.
        return direction < 0 ? loShown.left < -0.5f : loShown.right > getContentWidth() + 0.5f;
    }

    private void zoomBy(float ffFactor, float ffX, float ffY) {
        mfZoom *= ffFactor;
        // Touch points are in view coordinates, but the matrix works inside the padding, so the
        // pivot is moved by the padding.
        moZoom.postScale(ffFactor, ffFactor, ffX - getPaddingLeft(), ffY - getPaddingTop());
        applyMatrix();
    }

    private void resetZoom() {
        if (moZoom == null) {
            return;
        }
        moZoom.reset();
        mfZoom = 1f;
        applyMatrix();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The image fitted to the view, then zoomed and moved by the user. */
    private Matrix buildMatrix() {
        Drawable loDrawable = getDrawable();
        // Returns null when there is nothing to lay out: no drawable, a drawable with no intrinsic
        // size, or a view not yet sized. Callers then do nothing.
        if (moZoom == null || loDrawable == null || loDrawable.getIntrinsicWidth() <= 0
                || loDrawable.getIntrinsicHeight() <= 0 || getContentWidth() <= 0 || getContentHeight() <= 0) {
            return null;
        }
        float lfWidth = loDrawable.getIntrinsicWidth();
        float lfHeight = loDrawable.getIntrinsicHeight();
        // Scales so that the whole image fits. For example, an image of 2000x1000 in a 1000x1000
        // area gets min(0.5, 1) = 0.5, so it is shown at 1000x500 and moved down by 250 to centre
        // it.
        float lfFit = Math.min(getContentWidth() / lfWidth, getContentHeight() / lfHeight);
        if (moFitType == ScaleType.CENTER_INSIDE) {
            lfFit = Math.min(lfFit, 1f);
        }
        Matrix loMatrix = new Matrix();
        loMatrix.setScale(lfFit, lfFit);
        loMatrix.postTranslate((getContentWidth() - lfWidth * lfFit) / 2, (getContentHeight() - lfHeight * lfFit) / 2);
        // postConcat applies the user's zoom after the fit and centring, so its pivots are content
        // coordinates.
        loMatrix.postConcat(moZoom);
        return loMatrix;
    }

    private RectF getShownRect() {
        Matrix loMatrix = buildMatrix();
        if (loMatrix == null) {
            return null;
        }
        RectF loRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        loMatrix.mapRect(loRect);
        return loRect;
    }

    /** Keeps the zoomed image over the view (centred where it is smaller) and shows it. */
    private void applyMatrix() {
        RectF loShown = getShownRect();
        if (loShown == null) {
            return;
        }
        // The correction goes into moZoom itself, so the next gesture starts from the clamped
        // position.
        moZoom.postTranslate(getShift(loShown.left, loShown.right, getContentWidth()),
                getShift(loShown.top, loShown.bottom, getContentHeight()));
        setImageMatrix(buildMatrix());
    }

    private static float getShift(float ffStart, float ffEnd, float ffSize) {
        if (ffEnd - ffStart <= ffSize) {
            // An image no larger than the view is centred. For example, 500 tall with its top at
            // 100 in a view 1000 tall gives (1000 - 500) / 2 - 100 = 150, so the top moves to 250.
            return (ffSize - (ffEnd - ffStart)) / 2 - ffStart;
        }
        // A larger image may not leave a gap: the start is pulled back to 0, or else the end is
        // pulled out to the far edge.
        if (ffStart > 0) {
            return -ffStart;
        }
        if (ffEnd < ffSize) {
            return ffSize - ffEnd;
        }
        return 0;
    }
}
