/*
 * Create-account button of the address-not-found dialog: it closes the recovery dialog if there is
 * one and then this dialog, and scrolls the activity's view pager smoothly to page 1.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class OpenCreateAccountListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    OpenCreateAccountListener(SignInFragment fragment) { this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.recoveryDialog != null) {
            fragment.recoveryDialog.dismiss();
        }
        dialog.dismiss();
        ((UserAccountActivity) fragment.getActivity()).getViewPager().setCurrentItem(1, true);
    }
}
