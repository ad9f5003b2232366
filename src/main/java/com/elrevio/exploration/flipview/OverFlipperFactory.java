/*
 * Maps an over-flip mode to its over-flipper: GLOW builds one bound to the given FlipView, and
 * RUBBER_BAND builds one without it.
 */
package com.elrevio.exploration.flipview;

public class OverFlipperFactory {
    static OverFlipper create(FlipView list, OverFlipMode mode) {
        switch (mode) {
            case GLOW:
                return new GlowOverFlipper(list);
            case RUBBER_BAND:
                return new RubberBandOverFlipper();
            default:
                return null;
        }
    }
}
