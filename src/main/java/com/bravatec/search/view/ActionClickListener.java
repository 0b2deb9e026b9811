/*
 * Handles clicks on the search result screen. It switches on the clicked view's ID and works
 * directly on the fields of the SearchResultFragment it is given. Done and Clear both copy the
 * filter adapter's data into refinementsMap, show the empty layout and hide the results. Then they
 * store the old offset, reset it and reload from the reset offset with the current sort order and
 * category. The other buttons open or close the filter panel, start vehicle selection, toggle the
 * vehicle and category lists, or show the categories screen.
 */
package com.bravatec.search.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bravatec.vehiclelisting.CategoriesFragment;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.search.bean.FilterItem;
import com.bravatec.ui.R;

import java.util.ArrayList;

final class ActionClickListener implements View.OnClickListener {

    /**
     * The fragment whose fields and methods every branch reads and changes.
     */
    final SearchResultFragment fragment;

    ActionClickListener(final SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.doneBtn:
                ((BaseActivity) fragment.getActivity()).hideFilterPanel();
                // Reloads only when the filter adapter exists; otherwise the panel is just hidden
                // and the results stay as they are.
                if (fragment.filterAdapter != null) {
                    fragment.refinementsMap = fragment.filterAdapter.getData();
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                    fragment.searchRecycler.setVisibility(View.GONE);
                    fragment.totalResults.setVisibility(View.GONE);
                    // The previous offset is saved before the reset, so it holds the offset that
                    // was in use; loadResults then reads fragment.offset after the reset.
                    fragment.savePreviousOffset();
                    fragment.resetOffset();
                    fragment.loadResults(fragment.offset, fragment.sortOrder,
                            fragment.selectedCategory);
                }
                break;
            case R.id.clearBtn:
                // Unchecks every item in every refinement list and refreshes the adapter so the
                // boxes redraw, then reloads the same way as Done.
                for (final String key : fragment.refinementsMap.keySet()) {
                    final ArrayList<FilterItem> item = fragment.refinementsMap.get(key);
                    for (int i = 0; i < item.size(); i++) {
                        fragment.refinementsMap.get(key).get(i).setChecked(false);
                    }
                }
                fragment.filterAdapter.notifyDataSetChanged();
                fragment.directCheckBox.setChecked(false);
                fragment.refinementsMap = fragment.filterAdapter.getData();
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                fragment.searchRecycler.setVisibility(View.GONE);
                fragment.totalResults.setVisibility(View.GONE);
                fragment.savePreviousOffset();
                fragment.resetOffset();
                fragment.loadResults(fragment.offset, fragment.sortOrder,
                        fragment.selectedCategory);
                break;

            case R.id.filterButton:
                // Without a refinementsMap the panel is disabled and hidden instead, and the toast
                // it shows depends on whether the category layout is visible.
                if (fragment.refinementsMap != null) {
                    ((BaseActivity) fragment.getActivity()).enableFilterPanel();

                    ((BaseActivity) fragment.getActivity()).showFilterPanel();
                    // The main category filter row shows only when refinements is non-null and
                    // non-empty.
                    if (fragment.refinements != null && !fragment.refinements.isEmpty()) {
                        fragment.mainCategoryFilterLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.mainCategoryFilterLayout.setVisibility(View.GONE);
                    }
                } else {
                    ((BaseActivity) fragment.getActivity()).disableFilterPanel();
                    ((BaseActivity) fragment.getActivity()).hideFilterPanel();
                    if (fragment.categoryLayout.getVisibility() == View.VISIBLE) {
                        Toast.makeText(fragment.getActivity(), "Please select category", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), "No filters are available", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.addNewText:
                final VehicleDatabaseHelper vehicleDatabaseHelper = VehicleDatabaseHelper.getInstance(fragment.getActivity());
                // Ten or more saved vehicles show an alert instead of opening the selector; for
                // example, a count of 10 blocks it and a count of 9 opens it.
                if (vehicleDatabaseHelper.countVehicles() >= 10) {
                    AppUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.max_10_vehicle));
                } else {
                    final Intent vehicleActivity = new Intent(fragment.getActivity(), VehicleSelectorActivity.class);
                    vehicleActivity.putExtra("INTENT_NAME", SearchResultFragment.TAG);
                    // Starts with request code 1 and this fragment's TAG as INTENT_NAME; after
                    // starting, the vehicle list and category layout are collapsed if they are
                    // open.
                    fragment.startActivityForResult(vehicleActivity, 1);
                    fragment.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                    if (fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
                        fragment.vehicleListLayout.setVisibility(View.GONE);
                        fragment.selectorArrow.setImageResource(R.drawable.ic_arrow_collapse);
                    }
                    if (fragment.categoryLayout.getVisibility() == View.VISIBLE) {
                        fragment.categoryLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.selector:
                if (fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
                    fragment.vehicleListLayout.setVisibility(View.GONE);
                    fragment.selectorArrow.setImageResource(R.drawable.ic_arrow_collapse);
                } else {
                    fragment.vehicleListLayout.setVisibility(View.VISIBLE);
                    // The arrow shows the expanded state while the vehicle list is visible.
                    fragment.selectorArrow.setImageResource(R.drawable.ic_arrow_drop_up);
                }
                break;
            case R.id.selectorImage:
                // Only VISIBLE and GONE are handled, so a list that is INVISIBLE is left
                // unchanged.
                if (fragment.categoryListLayout.getVisibility() == View.VISIBLE) {
                    fragment.categoryListLayout.setVisibility(View.GONE);
                    fragment.selectorImage.setImageResource(R.drawable.ic_arrow_drop_down);
                } else if (fragment.categoryListLayout.getVisibility() == View.GONE) {
                    fragment.categoryListLayout.setVisibility(View.VISIBLE);
                    fragment.selectorImage.setImageResource(R.drawable.ic_arrow_drop_up);
                }
                break;

            case R.id.browse_parts:
                final CategoriesFragment categoriesFragment = new CategoriesFragment();
                FragmentNavigator.create((BaseActivity) fragment.getActivity()).showFragment(categoriesFragment, true);
                break;
            default:
                break;
        }

    }
}
