/*
 * Resend button of the verify-account dialog. It shows a progress dialog and calls
 * getMyAccountHash on the account service with the domain and the raw user name text, held in a
 * key-sorted TreeMap.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

import com.bravatec.framework.common.AppUtils;

import java.util.TreeMap;

final class ResendEmailClickListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    ResendEmailClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.showProgressDialog(fragment.getActivity(), "Sending email verification...");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("domain", "storefront.example");
        params.put("email", fragment.userNameInput.getText().toString());
        fragment.accountService.getMyAccountHash(params);
    }
}
