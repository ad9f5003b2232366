package com.elrevio.exploration.discretescrollview.transform;

import android.view.View;

/**
 * Shows the centre item at full size and the others smaller, down to minScale one item away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        // position runs from -1 to 1. With minScale 0.8, the centre item gets 1, an item half a
        // step away 0.9, and an item a full step away 0.8.
        float scale = 1 - (1 - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        /**
         * The scale of an item one step away; a value above 1 makes the neighbours larger than the
         * centre item.
         */
        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
