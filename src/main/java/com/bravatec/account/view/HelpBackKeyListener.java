package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Same back handling as BackKeyListener, bound to the help fragment.
 */
final class HelpBackKeyListener implements View.OnKeyListener {
    final HelpAndFAQFragment fragment;
    HelpBackKeyListener(final HelpAndFAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key up avoids popping twice per press; the handled back key is consumed,
        // and any other event is left for the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
