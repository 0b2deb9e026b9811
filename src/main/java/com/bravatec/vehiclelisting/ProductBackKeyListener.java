package com.bravatec.vehiclelisting;

import android.view.KeyEvent;
import android.view.View;

/**
 * On the key-up of Back pops the fragment back stack and consumes the event; other events are left
 * unconsumed for other handlers.
 */
final class ProductBackKeyListener implements View.OnKeyListener {
    final ProductListingFragment fragment;

    ProductBackKeyListener(ProductListingFragment productListingFragment) {
        fragment = productListingFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
