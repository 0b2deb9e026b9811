/*
 * Handles clicks on a product's price badge by showing the price information tooltip, using the
 * context of the SearchResultsAdapter that created it.
 */
package com.bravatec.search.adapter;

import android.view.View;

import com.bravatec.framework.common.AppUtils;

final class ContextClickListener implements View.OnClickListener {
    final SearchResultsAdapter owner;

    ContextClickListener(
            SearchResultsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showPriceInfoTooltip(owner.context);
    }
}
