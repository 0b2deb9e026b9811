package com.bravatec.search.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final SearchResultFragment fragment;

    BackKeyListener(final SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Acts only on key-up, so one press pops once. The handled Back is consumed; other events
        // still reach other handlers.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }

        return false;
    }
}
