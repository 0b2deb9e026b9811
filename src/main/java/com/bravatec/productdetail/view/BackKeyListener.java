/*
 * When the back key is released, pops the hosting activity's support fragment back stack once and
 * reports the event as handled; other keys and the key-down event return false.
 */
package com.bravatec.productdetail.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * BackKey Event listener to pop the fragment when Back key is pressed.
 */

final class BackKeyListener implements View.OnKeyListener {

    final ProductDetailFragment fragment;

    BackKeyListener(final ProductDetailFragment f) {
        fragment = f;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        // Both conditions are needed: the key code alone would also match the down event and pop
        // twice per press.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
