package com.elrevio.exploration.flipview;

/**
 * Over-flip mode changes how FlipView handles underscroll and overscroll.
 */
public enum OverFlipMode {

    /**
     * Glow mode displays flat colored rims over top or bottom edge of {@link FlipView} when
     * under- or overscrolling.
     */
    GLOW,

    /**
     * Rubber band mode emulates the stretchy appearance of list bounds. Dragging list forward or backwards when
     * the boundaries are reached, results in temporary translation of list contents (stretches the views).
     */
    RUBBER_BAND
}
