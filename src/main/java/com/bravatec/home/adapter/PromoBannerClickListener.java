/*
 * Click handler for one banner page. It reports that page's fixed position to the adapter's
 * callback, which it reads at click time.
 */
package com.bravatec.home.adapter;

import android.view.View;

final class PromoBannerClickListener implements View.OnClickListener {

    final PromoBannerPagerAdapter adapter;
    final int position;

    PromoBannerClickListener(PromoBannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // With no callback set, the click is ignored.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(v, position);
        }
    }

}
