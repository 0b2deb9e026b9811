/*
 * Callback for an option tap, given the view, the option's position and its group's index.
 */
package com.bravatec.search.adapter;

import android.view.View;

public interface RefineOptionClickListener {
    void onOptionClick(View view, int position, int selection);
}
