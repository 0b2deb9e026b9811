/*
 * Item click handler for the top-level category grid. It reads the clicked CategoryLevel0Bean and
 * passes its id and name to a new SubcategoryFragment, which it then shows through
 * FragmentNavigator.
 */
package com.bravatec.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.home.model.CategoryLevel0Bean;
import com.bravatec.vehiclelisting.SubcategoryFragment;
import com.bravatec.ui.R;

import java.util.ArrayList;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment owner;

    /**
     * Raw list that must hold CategoryLevel0Bean objects at the same positions as the grid items;
     * any other element type throws ClassCastException on click.
     */
    final ArrayList items;

    CategoryItemClickListener(HomeFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Bundle bundle = new Bundle();
        // The id is stored as a String, for example tlcId 12 becomes "12". Both keys come from
        // string resources, so the reading fragment must use the same resources.
        bundle.putString(owner.getString(R.string.tlc_id), String.valueOf(((CategoryLevel0Bean) items.get(position)).getTlcId()));
        bundle.putString(owner.getString(R.string.tlc_name), ((CategoryLevel0Bean) items.get(position)).getTlcName());

        SubcategoryFragment subcategoryFragment = new SubcategoryFragment();
        subcategoryFragment.setArguments(bundle);
        FragmentNavigator.create((BaseActivity) owner.getActivity()).showFragment(subcategoryFragment, true);

    }
}
