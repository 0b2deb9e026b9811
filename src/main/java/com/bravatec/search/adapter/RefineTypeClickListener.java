/*
 * Callback for a tapped refine row, given the tapped checkbox view and the row's position.
 */
package com.bravatec.search.adapter;

import android.view.View;

public interface RefineTypeClickListener {
    void onItemClick(View view, int position);
}
