/*
 * Pops the activity's fragment back stack when Back is released on BrandsFragment's focused root
 * view, and consumes that event.
 */
package com.bravatec.brands.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

    final BrandsFragment fragment;

    BackKeyListener(BrandsFragment brandsFragment) {
        fragment = brandsFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP means one press pops once, not on both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
