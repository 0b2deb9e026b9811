/*
 * Validates the sign-in form. When both fields pass, it shows a progress dialog and sends the
 * credentials to the account service. Each field's error is set or cleared on every tap, so an old
 * error disappears once that field is fixed.
 */
package com.bravatec.account.view;

import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.TreeMap;

final class SignInClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    SignInClickListener(final SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideKeyboard(fragment.getActivity());

        AppUtils.hideKeyboard(fragment.getActivity());

        String email, password;
        boolean valid = true;
        // The trimmed values are used for the checks, but the raw untrimmed field text is what
        // gets sent.
        email = fragment.userNameInput.getText().toString().trim();
        password = fragment.passwordInput.getText().toString().trim();

        if (email.isEmpty() || password.isEmpty()) {
            valid = false;
        }

        // For example "user@mail" fails the pattern, because the part after @ needs a dot and then
        // a final run of two or more letters.
        if (email.length() == 0 || !SignInFragment.isValidEmail(email)) {
            fragment.emailLayout.setError(fragment.getString(R.string.please_provide_email));
            fragment.userNameInput.requestFocus();
            valid = false;
        } else {
            fragment.emailLayout.setErrorEnabled(false);
        }

        // Taken together, the condition is true for any trimmed password shorter than 8
        // characters, the empty one included: "secret1" (7) shows the error, while "secret12" (8)
        // passes.
        if (password.length() < 8 && !password.isEmpty() || password.isEmpty()) {
            fragment.passwordLayout.setError(fragment.getString(R.string.please_provide_password));
            valid = false;
        } else {
            fragment.passwordLayout.setErrorEnabled(false);
        }


        if (valid) {
            // Focus moves off the input fields onto the sign-in button before the request is sent.
            fragment.signInButton.requestFocus();
            fragment.emailLayout.setErrorEnabled(false);
            fragment.passwordLayout.setErrorEnabled(false);

            AppUtils.showProgressDialog(fragment.getActivity(), "Signing In ...");
            TreeMap<String, String> parameters = new TreeMap<>();
            parameters.put("customer_password", fragment.passwordInput.getText().toString());
            parameters.put("customer_username", fragment.userNameInput.getText().toString());
            parameters.put("domain_name", "storefront.example");
            fragment.accountService.signIn(parameters);
        }
    }
}
