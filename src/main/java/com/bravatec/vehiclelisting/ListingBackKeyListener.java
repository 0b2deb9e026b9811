/*
 * Handles Back on the categories fragment's view by popping the activity's support fragment back
 * stack; any other key or action is returned unconsumed so other handlers still get it.
 */
package com.bravatec.vehiclelisting;

import android.view.KeyEvent;
import android.view.View;

final class ListingBackKeyListener implements View.OnKeyListener {
    final CategoriesFragment fragment;

    ListingBackKeyListener(CategoriesFragment categoriesFragment) {
        fragment = categoriesFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the up event acts, so one press pops once rather than once on down and again on up.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            this.fragment.getActivity().getSupportFragmentManager().popBackStack();
            // Consumed, so the activity does not handle the same Back as well.
            return true;
        }
        return false;
    }
}
