package com.elrevio.exploration.flipview;

import android.graphics.Canvas;

/**
 * Lets the pages follow a drag past the boundary, ever more stiffly: the shift approaches
 * MAX_SHIFT however far the drag goes.
 */
public class RubberBandOverFlipper implements OverFlipper {

    private static final float MAX_SHIFT = 200;
    private float total;

    @Override
    public float calculate(float delta, float scrollPosition, float scrollBoundary) {
        total += delta;
        // The shift follows the sign of total: 200 px of drag gives 100, 600 gives 150. It never
        // reaches MAX_SHIFT.
        return scrollBoundary + MAX_SHIFT * total / (MAX_SHIFT + Math.abs(total));
    }

    @Override
    public void overFlipEnded() {
        total = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }

    @Override
    public float getTotalOverFlip() {
        return total;
    }
}
