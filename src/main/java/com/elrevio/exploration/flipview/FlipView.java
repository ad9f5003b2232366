/*
 * Holds a single child, the adapter's view for the current page, and tracks a drag as an offset
 * from that page. track starts a drag once vertical motion beats both the touch slop and the
 * horizontal motion, feeds each move to drag and calls release on lift. release turns the offset
 * into a page change through smoothFlipTo and showPage, which rebuild or reuse the child and reset
 * the offset. Drags past either end go to the optional OverFlipper, which also draws over the
 * children.
 */
package com.elrevio.exploration.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one page of a ListAdapter at a time and flips to the next or previous page on a vertical
 * drag; dragging past the first or last page goes to the over-flipper.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage);
    }

    private ListAdapter adapter;
    private OnFlipListener onFlipListener;
    private OnOverFlipListener onOverFlipListener;
    private OverFlipMode overFlipMode;
    private OverFlipper overFlipper;
    private View pageView;
    /**
     * pageType -1 matches no view type, so the next showPage never passes the old view to the
     * adapter for reuse.
     */
    private int page, pageType = -1;
    // 0: no hint, 1: hint once, 2: hint on every page that has a next one
    private int peak;
    // drag distance from the current page's rest position, positive towards the next page
    private float offset, lastY, downX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(page);
        }

        @Override
        public void onInvalidated() {
            showPage(page);
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // Clearing the view and its type keeps the new adapter from being given a view made by the
        // old one.
        pageView = null;
        pageType = -1;
        removeAllViews();
        showPage(0);
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void setOnOverFlipListener(OnOverFlipListener onOverFlipListener) {
        this.onOverFlipListener = onOverFlipListener;
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        this.overFlipMode = overFlipMode;
        overFlipper = OverFlipperFactory.create(this, overFlipMode);
    }

    /**
     * Nudges the page up and back to hint that a next page follows; once=false repeats the hint
     * on every page shown that has a next page.
     */
    public void peakNext(boolean once) {
        peak = once ? 1 : 2;
        showPage(page);
    }

    public void smoothFlipTo(int position) {
        showPage(position);
        if (onFlipListener != null && count() > 0) onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showPage(int position) {
        int count = count();
        // Clamps into 0..count-1; with count 0, min gives -1 and max gives 0, and the branch below
        // empties the view.
        page = Math.max(0, Math.min(position, count - 1));
        offset = 0;
        if (count == 0) {
            removeAllViews();
            pageView = null;
            return;
        }
        int type = adapter.getItemViewType(page);
        View v = adapter.getView(page, type == pageType ? pageView : null, this);
        pageType = type;
        if (v != pageView) {
            removeAllViews();
            addView(v);
            pageView = v;
        }
        v.animate().cancel();
        v.setTranslationY(0);
        if (peak != 0 && page < count - 1) {
            if (peak == 1) peak = 0;
            // 24 dp in pixels (72 at density 3), up over 300 ms and back over another 300 ms.
            v.animate().translationY(-getResources().getDisplayMetrics().density * 24).setDuration(300)
                    .withEndAction(() -> v.animate().translationY(0).setDuration(300));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep the events until a vertical drag begins; from then on this view takes the
        // gesture.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Always true, so once the gesture reaches this view, even when no child takes
        // ACTION_DOWN, the rest of it still reaches track.
        return true;
    }

    /** Follows one touch event; returns whether a vertical drag is under way. */
    private boolean track(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves only while dragging, so before a drag starts this is the total
                // vertical distance since ACTION_DOWN.
                float dy = Math.abs(y - lastY);
                if (!dragging && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    if (pageView != null) pageView.animate().cancel();
                    // Keeps scrolling parents from taking over the gesture once the flip drag has
                    // begun.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    drag(lastY - y);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                break;
        }
        return dragging;
    }

    private void drag(float delta) {
        // Positions are pixels with one page per view height: height 1200 and 3 pages give max
        // 2400.
        float perPage = getHeight(), max = Math.max(0, count() - 1) * perPage;
        float position = page * perPage + offset, next = position + delta;
        if (overFlipper != null && (next < 0 || next > max)) {
            // Past an end the over-flipper sets the position: on the last of 3 pages at height
            // 1200, a 50 px pull makes next 2450, and RubberBandOverFlipper with total 50 returns
            // 2400 + 200*50/250 = 2440, an offset of 40.
            position = overFlipper.calculate(delta, next, next < 0 ? 0 : max);
            if (onOverFlipListener != null) {
                onOverFlipListener.onOverFlip(this, overFlipMode, next < 0, Math.abs(overFlipper.getTotalOverFlip()), perPage);
            }
        } else {
            // Back inside the range: an over-flip in progress is ended so its total restarts from
            // zero.
            if (overFlipper != null && overFlipper.getTotalOverFlip() != 0) overFlipper.overFlipEnded();
            position = Math.max(0, Math.min(max, next));
        }
        offset = position - page * perPage;
        // only an over-flip beyond the boundary shifts the page (rubber band)
        if (pageView != null) pageView.setTranslationY(Math.max(0, Math.min(max, position)) - position);
        invalidate();
    }

    private void release() {
        float threshold = getHeight() / 6f;
        // A sixth of the height decides: at 1200 px, an offset of 250 goes to the next page and
        // 150 springs back.
        int target = offset > threshold ? page + 1 : offset < -threshold ? page - 1 : page;
        if (overFlipper != null) overFlipper.overFlipEnded();
        // Targets outside 0..count-1, as after an over-flip at either end, leave the page as it
        // was.
        if (target != page && target >= 0 && target < count()) {
            smoothFlipTo(target);
        } else {
            offset = 0;
            if (pageView != null) pageView.setTranslationY(0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // true from the over-flipper means its effect is still animating, so another frame is
        // requested.
        if (overFlipper != null && overFlipper.draw(canvas)) postInvalidateOnAnimation();
    }
}
