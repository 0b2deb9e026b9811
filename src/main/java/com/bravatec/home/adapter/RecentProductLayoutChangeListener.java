/*
 * Whenever the watched view lays out, sets the shared adapter's selectedPosition to the fixed
 * position this listener was built with.
 */
package com.bravatec.home.adapter;

import android.view.View;

final class RecentProductLayoutChangeListener implements View.OnLayoutChangeListener {

    final RecentProductAdapter adapter;
    final int position;

    RecentProductLayoutChangeListener(RecentProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The view and all eight bounds are ignored, so with several listeners the last one to
        // fire wins.
        adapter.selectedPosition = position;
    }

}
