package com.bravatec.adapter;

import android.view.View;

/**
 * The interface Item click listener.
 */
public interface ItemClickListener {
    /**
     * On item click.
     *
     * @param view      the view
     * @param position  the position
     */
    void onItemClick(View view, int position);
}
