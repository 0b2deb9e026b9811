/*
 * Cancel button of the address-not-found dialog; it only dismisses that dialog and leaves the
 * recovery dialog and the fragment's fields as they are.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class AddressNotFoundCancelListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    AddressNotFoundCancelListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
