/*
 * Callback for a tapped suggestion row, given the row view and its position.
 */
package com.bravatec.search.adapter;

import android.view.View;

public interface TypeAheadClickListener {
    void onItemClick(View view, int position);
}
