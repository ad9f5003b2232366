/*
 * Adapts a plain ScrollListener to the ScrollStateChangeListener interface. Scroll-start and
 * scroll-end events are dropped. Every onScroll call goes to the wrapped listener with its five
 * arguments unchanged. Adapters are compared by the listener they wrap.
 */
package com.elrevio.exploration.discretescrollview.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.elrevio.exploration.discretescrollview.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> adaptee;

    public ScrollListenerAdapter(@NonNull DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {
        //no-op
    }

    @Override
    public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {
        //no-op
    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable T currentHolder, @Nullable T newHolder) {
        adaptee.onScroll(position, currentIndex, newIndex, currentHolder, newHolder);
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters are equal when their wrapped listeners are equal, so a new wrapper around
        // the same listener matches an earlier one. Any other object falls back to Object
        // identity.
        if (obj instanceof ScrollListenerAdapter) {
            @SuppressWarnings("unchecked") ScrollListenerAdapter<T> other = (ScrollListenerAdapter<T>) obj;
            return adaptee.equals(other.adaptee);
        }
        return super.equals(obj);
    }
}
