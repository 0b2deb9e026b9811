/*
 * Handles the keyboard Search action in HomeFragment's search box. A query that is not blank is
 * reported to AnalyticsTracker, passed with the home TAG to a new SearchResultFragment shown
 * through FragmentNavigator, and the home view is then reset: main layout shown, type-ahead
 * hidden, box emptied, cursor hidden and keyboard closed. A blank query only closes the keyboard.
 */
package com.bravatec.home.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.search.view.SearchResultFragment;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final HomeFragment owner;

    SearchEditorActionListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions skip all of this and return false, so the widget's default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The check trims the text but the keyword sent on is the raw text, so " brake pads "
            // passes with its spaces.
            if (!owner.searchEdit.getText().toString().trim().isEmpty()) {

                AnalyticsTracker.getInstance(owner.getActivity().getApplication()).trackSearch(owner.getActivity(), owner.searchEdit.getText().toString(), "");
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_NAME", HomeFragment.TAG);
                // The keyword must be read before setText("") below; reordering would send an
                // empty search.
                bundle.putString("SEARCH_KEYWORD", owner.searchEdit.getText().toString());

                SearchResultFragment searchFragment = new SearchResultFragment();
                searchFragment.setArguments(bundle);
                FragmentNavigator.create((BaseActivity) owner.getActivity()).showFragment(searchFragment, true);

                owner.mainLayout.setVisibility(View.VISIBLE);
                owner.typeAheadLayout.setVisibility(View.GONE);
                // Emptying the box also fires SearchTextWatcher.onTextChanged with count 0, which
                // clears any type-ahead results.
                owner.searchEdit.setText("");
                owner.searchEdit.setCursorVisible(false);
                //Hiding the keyboard on the search button press.
                AppUtils.hideKeyboard(owner.getActivity());

                // True marks the action as handled; the blank branch falls through to false.
                return true;
            } else {
                AppUtils.hideKeyboard(owner.getActivity()); //Hiding the keyboard on the search button press.
            }
        }
        return false;
    }
}
