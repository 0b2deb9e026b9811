/*
 * Callback receiving the clicked banner view and its page position.
 */
package com.bravatec.home.adapter;

import android.view.View;

public interface PromoBannerClickCallback {

    void onItemClick(View view, int position);

}
