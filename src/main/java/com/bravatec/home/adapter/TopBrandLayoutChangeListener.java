/*
 * Sets the adapter's selected position to this row's bound position whenever the row is laid out,
 * ignoring the bounds passed in.
 */
package com.bravatec.home.adapter;

import android.view.View;

final class TopBrandLayoutChangeListener implements View.OnLayoutChangeListener {

    final TopBrandAdapter adapter;
    final int position;

    TopBrandLayoutChangeListener(TopBrandAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adapter.selectedPosition = position;
    }

}
