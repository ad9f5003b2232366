package com.elrevio.exploration.flipview;

import android.graphics.Canvas;

/**
 * Strategy for what FlipView does once a drag passes the first or last page.
 */
public interface OverFlipper {

    /**
     * Given a view scroll position when at top or bottom most position and drag delta,
     * calculates new absolute view scroll position
     *
     * @param delta              Amount by which drag moved since last calculation
     * @param scrollPosition     Position relative to fist visible item + offset
     *                           (can be used for determining whether current over flip is forwards or backwards)
     * @param scrollBoundary     Boundary position. See {@link #getTotalOverFlip()}
     */
    float calculate(float delta, float scrollPosition, float scrollBoundary);

    /**
     * Callback for when over flip finishes. This happens when user releases drag that is over
     * boundary.
     * NOTE, this may be called multiple times and implementation should handle it gracefully
     */
    void overFlipEnded();

    /**
     * Indicates whether this over-flipper has some special or edge drawable to draw (e.g. edge or glow).
     *
     * @param canvas    Canvas to draw on
     * @return  whether something was drawn
     */
    boolean draw(Canvas canvas);

    /**
     * Total amount by which views been over-flipped. 0 if not over-flipped
     */
    float getTotalOverFlip();
}
