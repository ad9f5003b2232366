/*
 * Lays items out in one line, lets LinearSnapHelper snap flings to the item nearest the centre,
 * and tells item-changed listeners when a new item rests there. Each layout measures the first
 * child and pads both ends of the scroll axis. A padding change triggers a new layout, while an
 * unchanged padding leads to a posted settle that also centres the item. Scrolls and layouts pass
 * every child's clamped distance from the centre to the optional transformer.
 */
package com.elrevio.exploration.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.elrevio.exploration.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that snaps one item to its centre. It is padded by half of the free space
 * beside an item, so the first and last items can reach the centre too.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    @SuppressWarnings("rawtypes")
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    /**
     * Adapter position last reported to listeners; it starts as NO_POSITION, so the first item
     * settled on is always reported.
     */
    private int current = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Lets items be drawn inside the padding, where the first and last items sit when they are
        // not centred.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
        // the next layout pads the new scroll axis
        setPadding(0, 0, 0, 0);
    }

    public <T extends ViewHolder> void addOnItemChangedListener(OnItemChangedListener<T> listener) {
        onItemChangedListeners.add(listener);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    private boolean horizontal() {
        return layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            boolean h = horizontal();
            // Half the leftover space on the axis, measured from the first child only: width 1080
            // and child width 600 give 240. A child larger than the view gives 0.
            int pad = Math.max(0, h ? (getWidth() - child.getWidth()) / 2 : (getHeight() - child.getHeight()) / 2);
            if (pad != (h ? getPaddingLeft() : getPaddingTop())) {
                // Posted rather than applied inside onLayout; setPadding requests a new layout,
                // which reaches the else branch once the padding matches.
                post(() -> setPadding(h ? pad : 0, h ? 0 : pad, h ? pad : 0, h ? 0 : pad));
            } else {
                post(() -> settle(true));
            }
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) settle(false);
    }

    /**
     * Once idle, reports the item nearest the centre when it is a new one; with move=true (after a
     * layout, which the snap helper does not follow) it first centres that item.
     */
    @SuppressWarnings("unchecked")
    private void settle(boolean move) {
        // A non-idle state returns at once, so listeners hear only of items the scroll has stopped
        // on.
        View centre = getScrollState() == SCROLL_STATE_IDLE ? snapHelper.findSnapView(layoutManager) : null;
        if (centre == null) return;
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centre);
        // scrollBy moves the content, so onScrolled runs and the transformer updates the items.
        if (move && (distance[0] != 0 || distance[1] != 0)) scrollBy(distance[0], distance[1]);
        int position = getChildAdapterPosition(centre);
        // Same item as last time: nothing is reported, so repeated layouts and idle states do not
        // repeat the event.
        if (position == current) return;
        current = position;
        for (OnItemChangedListener listener : onItemChangedListeners) {
            listener.onCurrentItemChanged(getChildViewHolder(centre), position);
        }
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        boolean h = horizontal();
        float centre = (h ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = h ? child.getWidth() : child.getHeight();
            float childCentre = h ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // The child's centre offset in item sizes: view centre 540, child centre 840 and size
            // 600 give 0.5. An unmeasured child counts as centred, and the clamp keeps far items
            // at -1 or 1.
            float position = size == 0 ? 0 : (childCentre - centre) / size;
            itemTransformer.transformItem(child, Math.max(-1, Math.min(1, position)));
        }
    }
}
