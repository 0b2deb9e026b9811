/*
 * Shows a search box in the toolbar with a list of type-ahead suggestions under it. Each non-empty
 * text change goes to SearchApi, and the suggestions come back through onConnectionError with code
 * 1012. Their values fill a new TypeAheadAdapter, or the not-found view shows when there are none.
 * Tapping a suggestion, or submitting the query through QueryTextListener, records the search with
 * AnalyticsTracker, starts BaseActivity with the keyword in a new, cleared task and finishes this
 * activity. onCreate must set up typeAheadPresenter and typeAheadList before the menu's listener
 * uses them.
 */
package com.bravatec.search.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.home.model.TypeAheadBean;
import com.bravatec.search.adapter.TypeAheadAdapter;
import com.bravatec.search.adapter.TypeAheadClickListener;
import com.bravatec.search.network.SearchApi;
import com.bravatec.ui.R;

import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity implements ApiCallback, TypeAheadClickListener {//NOPMD

    public static final String TAG = "SearchResultActivity";

    /**
     * Package-private so QueryTextListener can call the type-ahead fetch and hide the list.
     */
    SearchApi typeAheadPresenter;
    RecyclerView typeAheadList;
    private TextView notFoundView;
    private TypeAheadAdapter adapter;
    /**
     * Kept in the same order as the adapter's strings, so a clicked position indexes the matching
     * bean.
     */
    private ArrayList<TypeAheadBean> typeAheadResults;

    @Override
    public final void onItemClick(final View view, final int position) {

        switch (view.getId()) {


            case R.id.relativeLayout:
                // Ignores taps before any suggestions have arrived. The key is both tracked and
                // passed as SEARCH_KEYWORD; the pool goes only to analytics.
                if (typeAheadResults != null && !typeAheadResults.isEmpty()) {
                    AnalyticsTracker.getInstance(getApplication()).trackSearch(this, typeAheadResults.get(position).getKey(),
                            typeAheadResults.get(position).getPool());

                    final Intent searchResult = new Intent(this, BaseActivity.class);
                    searchResult.putExtra("INTENT_NAME", TAG);
                    // NEW_TASK with CLEAR_TASK replaces the whole task, and finish() ends this
                    // activity as well.
                    searchResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    searchResult.putExtra("SEARCH_KEYWORD", typeAheadResults.get(position).getKey());

                    startActivity(searchResult);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public final void onConnectionError(final RequestState requestState) {
        switch (requestState.getCode()) {
            case 1012: // type-ahead search response
                // Results arrive as a Serializable list under "type_ahead_search_data"; if it is
                // missing, the previous suggestions and list stay unchanged.
                final ArrayList<TypeAheadBean> receivedResults =
                        (ArrayList) requestState.getExtras().getSerializable("type_ahead_search_data");
                if (receivedResults != null) {
                    typeAheadResults = receivedResults;
                    final ArrayList<String> typeAheadStrings = new ArrayList<>();
                    for (TypeAheadBean typeAheadBean : typeAheadResults) {
                        typeAheadStrings.add(typeAheadBean.getValue());
                    }
                    // A fresh adapter is built for each response, and it is attached only when
                    // there is at least one value.
                    adapter = new TypeAheadAdapter(typeAheadStrings);
                    if (typeAheadStrings.isEmpty()) {
                        notFoundView.setVisibility(View.VISIBLE);
                        typeAheadList.setVisibility(View.GONE);

                    } else {
                        typeAheadList.setAdapter(adapter);
                        adapter.setListener(SearchResultActivity.this);
                        typeAheadList.setVisibility(View.VISIBLE);
                        notFoundView.setVisibility(View.GONE);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Service errors change nothing; the list keeps its current state.
     */
    @Override
    public final void onServiceError(final RequestState requestState) {
        // done to fulfill interface method
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        typeAheadList = findViewById(R.id.typeAheadListView);
        notFoundView = findViewById(R.id.notFound);
        typeAheadPresenter = new SearchApi(this, this); // NOPMD
        // Asks for the options menu to be rebuilt, which runs onCreateOptionsMenu and
        // onPrepareOptionsMenu to configure the search view.
        invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // Expanded at once so the search field is open without a tap.
        searchItem.expandActionView();


        // Associate searchable configuration with the SearchView
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView =
                (SearchView) searchItem.getActionView();


        // Screen width in pixels, used below as the search view's maximum width so it can fill the
        // toolbar.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final ControlCharFilter ilter = new ControlCharFilter(this);
        // Without a SearchManager the query listener and input filter are never attached, so
        // typing and submitting have no effect on this screen.
        if (searchManager != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));

            searchView.setIconifiedByDefault(false);
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setMaxWidth(metrics.widthPixels);
            searchView.setOnQueryTextListener(new QueryTextListener(this));
            searchView.requestFocus();

            final TextView searchSrcTextView = searchView.findViewById(R.id.search_src_text);

            // setFilters replaces any filters on the inner text field with only the surrogate
            // filter.
            searchSrcTextView.setFilters(new InputFilter[]{ilter});
        }


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {


        // Runs on every menu preparation and keeps the search view expanded and focused.
        final SearchView searchViewMenuItem = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchViewMenuItem.setIconifiedByDefault(false);
        menu.findItem(R.id.action_search).getActionView().requestFocus();


        return super.onPrepareOptionsMenu(menu);
    }


}
