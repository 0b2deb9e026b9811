/*
 * Opens a product list for the subcategory tapped in the fragment's grid. The tapped entry is read
 * from the fragment's categories list by position. Its id, tlc id and name, plus the fragment's
 * category name as the parent, go into the arguments. A page view is tracked with the category
 * name and the default vehicle, and then a ProductListingFragment with those arguments is shown
 * through FragmentNavigator.
 */
package com.bravatec.vehiclelisting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

final class SubcategoryItemClickListener
        implements AdapterView.OnItemClickListener {
    final SubcategoryFragment fragment;

    SubcategoryItemClickListener(SubcategoryFragment subcategoryFragment) {
        fragment = subcategoryFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every value is stored as text; the ids pass through String.valueOf before they go in.
        Bundle arguments = new Bundle();
        arguments.putString(fragment
                                    .getString(R.string.cat_id), String
                                    .valueOf(fragment.categories.get(position).getCategoryId()));
        arguments.putString(fragment
                                    .getString(R.string.tlc_id), String
                                    .valueOf(fragment.categories.get(position).getTlcId()));
        arguments.putString(fragment
                                    .getString(R.string.cat1), String.valueOf(fragment.categories.get(position)
                                                                      .getCategoryName()));
        // cat0 carries the parent category taken from the fragment's tlc name argument, which is
        // null when that argument was missing.
        arguments.putString(fragment
                                    .getString(R.string.cat0), fragment.categoryName);

        String categoryName = String.valueOf(fragment.categories
                .get(position)
                .getCategoryName());
        // The page name is the category name, a space, then the OMNITURE_SUBCATEGORY string; the
        // same string fills the next two parameters, with "Browse", the category name and the
        // database's default vehicle after them.
        AnalyticsTracker
                .getInstance(fragment.getActivity().getApplication())
                .trackPageWithCategory(
                        fragment
                                .getActivity(), categoryName + " " + fragment.getResources()
                                .getString(R.string.OMNITURE_SUBCATEGORY), fragment.getResources()
                                .getString(R.string.OMNITURE_SUBCATEGORY), fragment.getResources()
                                .getString(R.string.OMNITURE_SUBCATEGORY), "Browse", categoryName, VehicleDatabaseHelper
                                .getInstance(fragment
                                                     .getActivity())
                                .getDefaultVehicle());
        // This local variable shadows the field, which is why the navigator call below uses
        // this.fragment to reach the activity.
        ProductListingFragment fragment = new ProductListingFragment();
        fragment.setArguments(arguments);
        FragmentNavigator
                .create((BaseActivity) this.fragment
                                                   .getActivity())
                .showFragment(fragment, true);
    }
}
