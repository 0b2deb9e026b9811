package com.bravatec.vehiclelisting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.ui.R;

/**
 * Opens search results for the tapped level-2 category, passing the top and current category names
 * along.
 */
final class ProductListingItemClickListener implements AdapterView.OnItemClickListener {
    final ProductListingFragment fragment;

    ProductListingItemClickListener(ProductListingFragment productListingFragment) {
        fragment = productListingFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // This bundle is filled but never attached, so the selected vehicle is not passed to the
        // results.
        Bundle bundle = new Bundle();
        bundle.putSerializable(fragment.getString(R.string.useSelectedVehicle), fragment.getSelectedVehicle());
        Bundle bundle2 = new Bundle();
        bundle2.putString("INTENT_NAME", ProductListingFragment.TAG);
        bundle2.putString(fragment.getString(R.string.cat0), fragment.topCategory);
        bundle2.putString(fragment.getString(R.string.cat1), fragment.category);
        SearchResultFragment searchResultFragment;
        // Position i indexes the same list given to the grid adapter, so the name matches the
        // tapped cell.
        if (fragment.categories != null) {
            bundle2.putString(fragment.getString(R.string.cat2), fragment.categories.get(i).getSubCategoryName());
            bundle2.putString("SELECTED_PART_KEY", fragment.categories.get(i).getSubCategoryName());
            fragment.trackSubCategory(fragment.categories.get(i).getSubCategoryName());
        }
        searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle2);
        FragmentNavigator.create((BaseActivity) fragment.getActivity()).showFragment(searchResultFragment, true);
    }
}
