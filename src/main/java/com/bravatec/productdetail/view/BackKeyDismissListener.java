/*
 * Key listener that pops the top entry off the hosting activity's support fragment back stack when
 * the back key is released, and consumes that event; all other key events are left unhandled.
 */
package com.bravatec.productdetail.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * onKeyListener to handle back event.
 */

final class BackKeyDismissListener implements View.OnKeyListener {

    final ProductDetailFragment fragment;

    BackKeyDismissListener(final ProductDetailFragment f) {
        fragment = f;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        // Acting only on ACTION_UP makes one press pop once, because the matching down event
        // returns false.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
