/*
 * Dialog button handler that dismisses the dialog and, when popBackStack is true, pops the
 * fragment's back stack. The Boolean is unboxed, so it must be non-null.
 */
package com.bravatec.search.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final SearchResultFragment fragment;

    final Boolean popBackStack;

    DismissClickListener(final SearchResultFragment fragment, final Boolean popBackStack) {
        this.fragment = fragment;
        this.popBackStack = popBackStack;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        if (popBackStack) {
            fragment.getFragmentManager().popBackStack();
        }

    }
}
