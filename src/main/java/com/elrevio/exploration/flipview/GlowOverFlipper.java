/*
 * Turns an over-flip into two EdgeEffect glows. calculate pulls one glow and pins the position at
 * the boundary, overFlipEnded releases both, and draw paints them over FlipView's children.
 */
package com.elrevio.exploration.flipview;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Glows at the top edge when dragging before the first page and at the bottom edge after the last;
 * the pages themselves stay at the boundary.
 */
public class GlowOverFlipper implements OverFlipper {

    private final FlipView view;
    private final EdgeEffect top, bottom;
    private float total;

    public GlowOverFlipper(FlipView view) {
        this.view = view;
        top = new EdgeEffect(view.getContext());
        bottom = new EdgeEffect(view.getContext());
    }

    @Override
    public float calculate(float delta, float scrollPosition, float scrollBoundary) {
        total += delta;
        (scrollPosition < scrollBoundary ? top : bottom).onPull(Math.abs(delta) / Math.max(1, view.getHeight()));
        view.invalidate();
        return scrollBoundary;
    }

    @Override
    public void overFlipEnded() {
        top.onRelease();
        bottom.onRelease();
        total = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        int w = view.getWidth(), h = view.getHeight();
        top.setSize(w, h);
        bottom.setSize(w, h);
        boolean more = top.draw(canvas);
        canvas.save();
        // The bottom effect is drawn with the canvas turned 180 degrees about its centre, which
        // puts its glow on the bottom edge.
        canvas.rotate(180, w / 2f, h / 2f);
        more |= bottom.draw(canvas);
        canvas.restore();
        return more;
    }

    @Override
    public float getTotalOverFlip() {
        return total;
    }
}
