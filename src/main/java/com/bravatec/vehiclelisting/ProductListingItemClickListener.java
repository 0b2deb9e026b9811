/*
 * Opens search results for a tapped level-2 category. It builds arguments holding this fragment's
 * tag and the cat0 and cat1 names. When the category list is loaded, it also adds the tapped
 * subcategory name under both cat2 and SELECTED_PART_KEY and records the subcategory page view. It
 * then shows a SearchResultFragment through FragmentNavigator.
 */
package com.bravatec.vehiclelisting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.ui.R;

final class ProductListingItemClickListener implements AdapterView.OnItemClickListener {
    final ProductListingFragment fragment;

    ProductListingItemClickListener(ProductListingFragment productListingFragment) {
        fragment = productListingFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(fragment.getString(R.string.useSelectedVehicle), fragment.getSelectedVehicle());
        Bundle arguments = new Bundle();
        arguments.putString("INTENT_NAME", ProductListingFragment.TAG);
        arguments.putString(fragment.getString(R.string.cat0), fragment.topCategory);
        arguments.putString(fragment.getString(R.string.cat1), fragment.category);
        SearchResultFragment searchResultFragment;
        // The position indexes the same list given to the grid adapter, so the name matches the
        // tapped cell.
        if (fragment.categories != null) {
            arguments.putString(fragment.getString(R.string.cat2), fragment.categories.get(position).getSubCategoryName());
            arguments.putString("SELECTED_PART_KEY", fragment.categories.get(position).getSubCategoryName());
            // Tracking happens before navigation, using the same subcategory name put into the
            // arguments.
            fragment.trackSubCategory(fragment.categories.get(position).getSubCategoryName());
        }
        // When categories is null the search screen still opens, with only INTENT_NAME, cat0 and
        // cat1 set.
        searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(arguments);
        FragmentNavigator.create((BaseActivity) fragment.getActivity()).showFragment(searchResultFragment, true);
    }
}
