/*
 * Builds a SearchResultFragment whose arguments hold the brand name under the key read from
 * R.string.brand_key, then shows it through FragmentNavigator. The stored context is cast to
 * AppCompatActivity, so it has to be one.
 */
package com.bravatec.brands.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.ui.R;

/**
 * Opens the search results for one brand, as the Home screen's top brands do.
 */
final class BrandClickListener implements View.OnClickListener {

    private final Context context;
    private final String brand;

    BrandClickListener(Context context, String brand) {
        this.context = context;
        this.brand = brand;
    }

    @Override
    public final void onClick(View view) {
        // A new Bundle and fragment are made on every click, so repeated taps never share
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.brand_key), brand);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        FragmentNavigator.create((AppCompatActivity) context).showFragment(fragment, true);
    }
}
