/*
 * Validates the email typed into the recovery dialog. When it passes, it records an analytics page
 * view and asks the account service to reset the password. The fragment's recoveryDialog and
 * recoveryEmailInput must already be set; ForgotPasswordClickListener sets both before it attaches
 * this listener.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.TreeMap;

final class ResetEmailClickListener implements View.OnClickListener {
    final SignInFragment fragment;
    final TextInputLayout layout;

    ResetEmailClickListener(SignInFragment fragment, TextInputLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        boolean valid = true;
        // The keyboard is hidden only when the input manager exists and the dialog has a focused
        // view, since that view's window token is needed.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (fragment.recoveryDialog.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(fragment.recoveryDialog.getCurrentFocus().getWindowToken(), 0);
        }
        if (fragment.recoveryEmailInput.getText().toString().isEmpty()) {
            valid = false;
        }

        if (fragment.recoveryEmailInput.getText().toString().length() == 0
                || !SignInFragment.isValidEmail(fragment.recoveryEmailInput.getText().toString().trim())) {
            layout.setError(fragment.getString(R.string.please_provide_email));
            fragment.recoveryEmailInput.requestFocus();
            valid = false;
        } else {
            layout.setErrorEnabled(false);
        }

        if (valid) {
            AnalyticsTracker.getInstance(fragment.getActivity().getApplication()).trackPage(fragment.getActivity(), "My Account: Forgot Page", "My Account: Login Page", "My Account", VehicleDatabaseHelper.getInstance(fragment.getActivity()).getDefaultVehicle());
            v.requestFocus();
            layout.setErrorEnabled(false);
            AppUtils.showProgressDialog(fragment.getActivity(), "Please wait...");
            // The TreeMap keeps the request parameters in key order.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("domain_name", "storefront.example");
            params.put("customer_username", fragment.recoveryEmailInput.getText().toString());
            fragment.accountService.resetPassword(params);
        }
    }
}
