/*
 * Opens the subcategory screen for the top-level category tapped in the categories list. It reads
 * the tapped entry from the fragment's categories list by position and passes its id and name in a
 * Bundle. It records an analytics page view tagged with the default vehicle, then shows a new
 * SubcategoryFragment through the activity's FragmentNavigator.
 */
package com.bravatec.vehiclelisting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoriesFragment parent;

    /**
     * @param categoriesFragment instance of CategoriesFragment
     */
    CategoryItemClickListener(CategoriesFragment categoriesFragment) {
        this.parent = categoriesFragment;
    }

    /**
     * @param adapterView parent's adapter
     * @param view        current view
     * @param pos         view position
     * @param compid      id of the clicked item
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long compid) {
        Bundle bundle = new Bundle();
        // The keys are string resources, so SubcategoryFragment must read its arguments with the
        // same resources. The id is passed as text.
        bundle.putString(parent.getString(R.string.tlc_id), String.valueOf(parent.categories.get(pos).getTlcId()));
        bundle.putString(parent.getString(R.string.tlc_name), parent.categories.get(pos).getTlcName());
        final String category = parent.categories.get(pos).getTlcName();
        String subcategory = parent.getResources().getString(R.string.OMNITURE_SUBCATEGORY);
        // Combines the category name and the subcategory label with a space between them, for
        // example "Tools Subcategory".
        String status = category + " " + subcategory;
        AnalyticsTracker.getInstance(parent.getActivity().getApplication()).trackPageWithCategory(
                parent.getActivity(),
                status, parent.getResources().getString(R.string.OMNITURE_SUBCATEGORY), subcategory,
                "Browse", category,
                VehicleDatabaseHelper.getInstance(parent.getActivity()).getDefaultVehicle());
        Fragment subcatFrag = new SubcategoryFragment();
        subcatFrag.setArguments(bundle);
        // The parent's activity must be a BaseActivity, or this cast throws a ClassCastException.
        FragmentNavigator.create((BaseActivity) parent.getActivity()).showFragment(subcatFrag, true);
    }
}
