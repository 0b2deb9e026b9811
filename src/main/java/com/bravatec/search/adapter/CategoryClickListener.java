/*
 * Callback for a tapped category row, given the tapped view and the row's adapter position.
 */
package com.bravatec.search.adapter;

import android.view.View;

public interface CategoryClickListener {
    void onItemClick(View view, int position);
}
