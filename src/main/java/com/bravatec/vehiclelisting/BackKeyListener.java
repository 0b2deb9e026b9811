package com.bravatec.vehiclelisting;

import android.view.KeyEvent;
import android.view.View;

/**
 * Pops the fragment back stack when the back key is released.
 */
final class BackKeyListener implements View.OnKeyListener {
    final SubcategoryFragment fragment;

    BackKeyListener(SubcategoryFragment subcategoryFragment) {
        fragment = subcategoryFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on the release only, so the stack pops once per press.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        // Returning false leaves any other event unconsumed, so default handling still runs for
        // it.
        return false;
    }
}
