/*
 * Pairs each orientation with the LinearLayoutManager constant that
 * DiscreteScrollView.setOrientation passes to its layout manager.
 */
package com.elrevio.exploration.discretescrollview;

import android.support.v7.widget.LinearLayoutManager;

public enum DSVOrientation {
    HORIZONTAL(LinearLayoutManager.HORIZONTAL),
    VERTICAL(LinearLayoutManager.VERTICAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
