/*
 * Builds a picker on a ScrollView whose single vertical LinearLayout holds one fixed-height
 * TextView per item, with miOffset blank rows before and after. The blank rows let the first and
 * last items reach the middle row. Scroll position maps straight to the selection, since item i is
 * centred when scrollY is i times the row height. The view's height is forced to 2 * offset + 1
 * rows. After a touch ends, moSettleCheck polls the scroll until it stops moving, then snaps and
 * selects. A selection set in code is scrolled to at the next layout.
 */
package com.dordato.grand_slam_collectibles.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker: one row per item, offset rows visible above and below the selected one,
 * which sits between two lines in the middle. When a scroll comes to rest the wheel snaps to the
 * nearest row, selects it and tells the listener; setSeletion selects and tells it too.
 * Call setOffset before setItems.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int COLOR_SELECTED = 0xFF212121;
    private static final int COLOR_OTHER = 0xFFAAAAAA;
    /**
     * Interval at which the scroll position is polled after the finger lifts.
     */
    private static final long SETTLE_CHECK_MS = 50;

    private final LinearLayout moRows;
    private final Paint moLinePaint = new Paint();
    private List<String> moItems = new ArrayList<>();
    private int miOffset = 1;
    /**
     * Measured once, from the first row ever created; every later row is given this same height.
     * It stays 0 until setItems, and the drawing, scrolling and measuring code depends on it being
     * non-zero.
     */
    private int miItemHeight;
    /**
     * Index into moItems, not into the rows; its row is miSelectedIndex + miOffset.
     */
    private int miSelectedIndex;
    /**
     * Set when the scroll position must be brought to miSelectedIndex at the next onLayout, once
     * the rows have a size.
     */
    private boolean mbScrollPending;
    private int miLastScrollY;
    private OnWheelViewListener moListener;

    /** Runs while a scroll goes on after the finger is lifted; snaps once it has stopped. */
    private final Runnable moSettleCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving, for example during a fling, so the check runs again 50 ms later.
            if (getScrollY() != miLastScrollY) {
                miLastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_MS);
            } else if (miItemHeight > 0) {
                // Rounds to the nearest row: with rows 60 px tall, a scrollY of 100 gives 1.67,
                // which rounds to item 2. The clamp keeps overscroll inside the list.
                int liIndex = Math.round(getScrollY() / (float) miItemHeight);
                liIndex = Math.max(0, Math.min(moItems.size() - 1, liIndex));
                smoothScrollTo(0, liIndex * miItemHeight);
                // The listener hears only of a change; coming to rest on the same item just snaps.
                if (liIndex != miSelectedIndex) {
                    select(liIndex);
                }
            }
        }
    };

    public WheelView(Context foContext) {
        this(foContext, null);
    }

    public WheelView(Context foContext, AttributeSet foAttrs) {
        super(foContext, foAttrs);
        setVerticalScrollBarEnabled(false);
        moRows = new LinearLayout(foContext);
        moRows.setOrientation(LinearLayout.VERTICAL);
        // The rows container is the ScrollView's only child.
        addView(moRows);
        moLinePaint.setColor(0xFFCCCCCC);
        moLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** The number of rows shown above and below the selected one. */
    public void setOffset(int fiOffset) {
        miOffset = fiOffset;
    }

    public void setItems(List<String> foItems) {
        // The items are copied into a new list; existing rows are dropped, the selection goes back
        // to the first item, and the padding rows follow miOffset as it stands now.
        moItems = new ArrayList<>(foItems);
        miSelectedIndex = 0;
        moRows.removeAllViews();
        for (int liRow = 0; liRow < miOffset; liRow++) {
            moRows.addView(createRow(""));
        }
        for (String lsItem : moItems) {
            moRows.addView(createRow(lsItem));
        }
        for (int liRow = 0; liRow < miOffset; liRow++) {
            moRows.addView(createRow(""));
        }
        paintRows(0);
        // The scroll back to the top waits for the next layout, when the new rows have been
        // measured.
        mbScrollPending = true;
        requestLayout();
    }

    public void setSeletion(int fiPosition) {
        mbScrollPending = true;
        // The selection and listener call happen at once; only the scroll waits for layout.
        select(fiPosition);
        requestLayout();
    }

    /**
     * Needs at least one item; with an empty list, ArrayList.get throws.
     */
    public String getSeletedItem() {
        return moItems.get(miSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener foListener) {
        moListener = foListener;
    }

    private TextView createRow(String fsText) {
        TextView loRow = new TextView(getContext());
        loRow.setText(fsText);
        loRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        loRow.setGravity(Gravity.CENTER);
        loRow.setSingleLine(true);
        int liPadding = (int) (12 * getResources().getDisplayMetrics().density);
        loRow.setPadding(liPadding, liPadding, liPadding, liPadding);
        // The first row's unconstrained height, its text plus 12 dp of padding above and below,
        // becomes the height of every row.
        if (miItemHeight == 0) {
            loRow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            miItemHeight = loRow.getMeasuredHeight();
        }
        loRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, miItemHeight));
        return loRow;
    }

    private void select(int fiIndex) {
        miSelectedIndex = fiIndex;
        paintRows(fiIndex);
        if (moListener != null) {
            moListener.onSelected(fiIndex, moItems.get(fiIndex));
        }
    }

    /** Darkens the row of the given item, the others grey. */
    private void paintRows(int fiIndex) {
        for (int liRow = 0; liRow < moRows.getChildCount(); liRow++) {
            ((TextView) moRows.getChildAt(liRow)).setTextColor(liRow == fiIndex + miOffset ? COLOR_SELECTED : COLOR_OTHER);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // While scrolling, the row in the middle is the one darkened.
        if (miItemHeight > 0) {
            // Uses the same rounding as the snap: at t = 90 with rows 60 px tall, 1.5 rounds to
            // item 2, so the darkened row matches the item the wheel will settle on.
            paintRows(Math.round(t / (float) miItemHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (miItemHeight > 0) {
            // For example, with offset 1 and rows 60 px tall the wheel is exactly 180 px high.
            // Before any rows exist, the parent's spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(miItemHeight * (2 * miOffset + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A selection made before the rows were laid out is scrolled to now.
        if (mbScrollPending) {
            mbScrollPending = false;
            // Putting item i's row at the centre needs scrollY = i * height, because miOffset rows
            // of the same height sit above it in the window.
            scrollTo(0, miSelectedIndex * miItemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finished touch starts polling; the scroll that continues afterwards is caught by
        // moSettleCheck.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            miLastScrollY = getScrollY();
            // Dropping a pending check first means there is only one chain of checks at a time.
            removeCallbacks(moSettleCheck);
            postDelayed(moSettleCheck, SETTLE_CHECK_MS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas is translated by the scroll, so adding scrollY keeps the two lines fixed on
        // screen, around the middle row.
        float lfTop = getScrollY() + miOffset * miItemHeight;
        canvas.drawLine(0, lfTop, getWidth(), lfTop, moLinePaint);
        canvas.drawLine(0, lfTop + miItemHeight, getWidth(), lfTop + miItemHeight, moLinePaint);
    }
}
