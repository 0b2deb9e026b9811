/*
 * Callback receiving the clicked product row view and its adapter position.
 */
package com.bravatec.home.adapter;

import android.view.View;

public interface RecentProductClickListener {

    void onItemClick(View view, int position);

}
