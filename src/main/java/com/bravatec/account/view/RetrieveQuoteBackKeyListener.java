/*
 * Leaves the retrieve-quote screen when the back key is released by popping the host activity's
 * fragment back stack and consuming that event. The key-down event and every other key are not
 * consumed.
 */
package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class RetrieveQuoteBackKeyListener implements View.OnKeyListener {
    final RetrieveQuoteFragment fragment;

    RetrieveQuoteBackKeyListener(RetrieveQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                default:
                    break;
            }
        }

        // Returning false lets other handlers also see every event except the handled back release.
        return false;
    }
}
