/*
 * Listener given the index of a page that is being requested.
 */
package com.elrevio.exploration.flipview;

public interface Callback {
    void onPageRequested(int page);
}
