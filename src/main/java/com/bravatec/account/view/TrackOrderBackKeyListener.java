/*
 * Back-key handler for the track-order page: when the back key is released, it pops the activity's
 * fragment back stack and consumes the event. The key press itself and every other key pass
 * through.
 */
package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class TrackOrderBackKeyListener implements View.OnKeyListener {
    final TrackOrderFragment fragment;

    TrackOrderBackKeyListener(TrackOrderFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;

        }
        return false;
    }
}
