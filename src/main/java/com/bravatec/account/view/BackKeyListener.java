package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener{
    final ContactUsFragment fragment;
    /**
     * Pops the fragment back stack of the contact-us fragment's activity when back is released.
     */
    BackKeyListener(final ContactUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP avoids popping twice per press; the event is consumed when an
        // entry is popped, otherwise it is left unconsumed so default back handling still runs.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            final boolean hasEntries = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0;
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return hasEntries;
        }
        return false;
    }
}
