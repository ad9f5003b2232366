/*
 * Presents the wrapped adapter as Integer.MAX_VALUE items when it has any, mapping each position
 * back with a modulo before binding or asking for the view type. View holders are created by the
 * wrapped adapter itself with the view type passed straight through.
 */
package com.elrevio.exploration.discretescrollview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Repeats the wrapped adapter's items without end, handing it real positions, and starts in the
 * middle of the range on real position 0 so both directions can scroll.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        // any change of the wrapped items touches every repetition of them
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private int real(int position) {
        // With 5 wrapped items, position 1073741822 maps to 2.
        return position % wrapped.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
        int count = wrapped.getItemCount();
        // Starts at the multiple of count just below the midpoint, so the first item shown is real
        // position 0: for count 5, 1073741823 minus 3 gives 1073741820. It runs only if the
        // wrapped adapter already has items when attached.
        if (count > 0) recyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, real(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(real(position));
    }

    @Override
    public int getItemCount() {
        // An empty wrapped adapter stays empty; otherwise the count is the largest int, and the
        // midpoint start leaves about a billion items on each side.
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
