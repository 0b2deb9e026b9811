/*
 * Connects the search box to the activity. Non-empty text fetches type-ahead suggestions and empty
 * text hides the list. A submit records the search with an empty pool, starts BaseActivity with
 * the query as SEARCH_KEYWORD, then finishes.
 */
package com.bravatec.search.view;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.view.BaseActivity;

final class QueryTextListener implements SearchView.OnQueryTextListener {
    final SearchResultActivity activity;

    QueryTextListener(final SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        if (newText.length() > 0) {

            activity.typeAheadPresenter.fetchTypeAhead(newText);
        } else {
            activity.typeAheadList.setVisibility(View.GONE);
        }
        // Returning true marks the text change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        AnalyticsTracker.getInstance(activity.getApplication()).trackSearch(activity, query, "");

        final Intent searchResult = new Intent(activity, BaseActivity.class);
        searchResult.putExtra("INTENT_NAME", SearchResultActivity.TAG);
        // Clears the existing task so the results screen starts in a fresh one.
        searchResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        searchResult.putExtra("SEARCH_KEYWORD", query);

        activity.startActivity(searchResult);
        activity.finish();
        return true;
    }
}
