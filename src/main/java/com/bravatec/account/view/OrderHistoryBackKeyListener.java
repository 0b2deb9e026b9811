package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class OrderHistoryBackKeyListener implements View.OnKeyListener {
    final OrderHistoryFragment fragment;
    OrderHistoryBackKeyListener(OrderHistoryFragment orderHistoryFragment) {
        fragment = orderHistoryFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on key release only, so a single back press pops the back stack once rather than on
        // both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            this.fragment.getActivity().getSupportFragmentManager()
                    .popBackStack();
            return true;
        }
        // The handled back release is consumed, so the activity's own back handling does not also
        // run; other events are left unconsumed.
        return false;
    }
}
