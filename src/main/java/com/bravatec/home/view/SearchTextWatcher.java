/*
 * Text watcher for HomeFragment's search box that drives type-ahead. Typing fetches suggestions
 * through the owner's searchPresenter; a change that removes text hides the type-ahead panel and
 * shows the main layout again. Each callback also makes the cursor visible, undoing
 * SearchEditorActionListener hiding it.
 */
package com.bravatec.home.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final HomeFragment owner;

    SearchTextWatcher(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        owner.searchEdit.setCursorVisible(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        owner.searchEdit.setCursorVisible(true);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        owner.searchEdit.setCursorVisible(true);
        // count is the number of characters inserted by this change, so any insertion fetches
        // suggestions for the whole current text. A pure deletion has count 0, so going from "abc"
        // to "ab" hides the panel instead of fetching for "ab".
        if (count > 0) {
            owner.searchPresenter.fetchTypeAhead(charSequence.toString());
        } else if (owner.typeAheadResults != null && owner.typeAheadAdapter != null) {
            owner.typeAheadResults.clear();
            owner.typeAheadAdapter.notifyDataSetChanged();
            owner.mainLayout.setVisibility(View.VISIBLE);
            owner.typeAheadLayout.setVisibility(View.GONE);
        } else {
            owner.mainLayout.setVisibility(View.VISIBLE);
            owner.typeAheadLayout.setVisibility(View.GONE);
        }
    }
}
