package com.elrevio.exploration.discretescrollview.transform;

import android.view.View;

/**
 * Transforms details of each visible item, applying scroll offset-based effects to View as it's animating.
 */

public interface DiscreteScrollItemTransformer {

    /**
     * Called on each scroll event to allow performing custom transformations on itemView.
     * This method will be called for each VISIBLE item and information about view's absolute position
     * might be not yet available at the moment of call.
     * Keep only stateless fast logic here and "finish" all the heavy calculations in onScrollStart()/onScrollEnd().
     *
     * @param view         View to perform changes on
     * @param position     Position relative to "Current" (aka center) item.
     *                     "Current" item has position == 0, item to the left has position == -1 and item right -> 1
     *                     Values fall within <-1, 1> range
     */
    void transformItem(View view, float position);
}
