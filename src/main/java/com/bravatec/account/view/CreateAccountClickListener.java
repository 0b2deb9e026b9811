/*
 * Validates the five create-account fields when the button is tapped and, if all pass, submits
 * them through the fragment's MyAccountApi. Every check runs even after one has failed, so each
 * invalid field shows its error at once and each valid field has its error cleared. On success it
 * shows a progress dialog and sends a key-sorted map of the form values; the reply comes back to
 * the fragment's ApiCallback methods, which dismiss that dialog.
 */
package com.bravatec.account.view;

import android.view.View;

import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CreateAccountClickListener implements View.OnClickListener{
    final CreateAccountFragment fragment;

    CreateAccountClickListener(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideKeyboard(fragment.getActivity());
        boolean createAccount = true;
        String email = fragment.emailField.getText().toString().trim();
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        // The match runs on the trimmed text, so surrounding spaces alone do not fail it; an empty
        // field already fails the pattern.
        if (!matcher.matches() || fragment.emailField.getText().toString().isEmpty()) {
            fragment.emailLayout.setError("Please provide a valid Email");
            createAccount = false;
        } else {
            fragment.emailLayout.setErrorEnabled(false);
        }

        // The condition reduces to a length under 8: "abc" and an empty field both fail,
        // "abcdefgh" passes.
        if (fragment.passwordField.getText().toString().length() < 8 && !fragment.passwordField.getText().toString().isEmpty() || fragment.passwordField.getText().toString().isEmpty()) {
            fragment.passwordLayout.setError("Please provide a valid Password");
            createAccount = false;
        } else {
            fragment.passwordLayout.setErrorEnabled(false);
        }
        // An empty re-entry is reported before any comparison; otherwise both texts must be
        // exactly equal, case included.
        if (fragment.reenterPasswordField.getText().toString().isEmpty()) {
            fragment.reenterPasswordLayout.setError("Please provide a valid Re-enter Password");
            createAccount = false;
        } else if (fragment.passwordField.getText().toString().equals(fragment.reenterPasswordField.getText().toString())) {
            fragment.reenterPasswordLayout.setErrorEnabled(false);
        } else {
            fragment.reenterPasswordLayout.setError("Password Mismatch");
            createAccount = false;
        }

        if (fragment.firstNameField.getText().toString().isEmpty()) {
            fragment.firstNameLayout.setError("Please provide a valid First Name");
            createAccount = false;
        } else {
            fragment.firstNameLayout.setErrorEnabled(false);
        }
        if (fragment.lastNameField.getText().toString().isEmpty()) {
            fragment.lastNameLayout.setError("Please provide a valid Last Name");
            createAccount = false;
        } else {
            fragment.lastNameLayout.setErrorEnabled(false);
        }

        if (createAccount) {
            fragment.firstNameLayout.setErrorEnabled(false);
            fragment.lastNameLayout.setErrorEnabled(false);
            fragment.emailLayout.setErrorEnabled(false);
            fragment.passwordLayout.setErrorEnabled(false);
            fragment.reenterPasswordLayout.setErrorEnabled(false);
            // The dialog is dismissed by the fragment's error callbacks, not in this class.
            AppUtils.showProgressDialog(fragment.getActivity(), "Please wait..");
            // TreeMap keeps the request keys in sorted order.
            TreeMap<String, String> input = new TreeMap<>();
            AppPreferences.getInstance();
            // The activation flag is read from app config under MY_ACCOUNT_ACTIVATION, with "1"
            // passed as the default.
            String myAccountActivationFlag = AppPreferences.loadAppConfig("MY_ACCOUNT_ACTIVATION", "1").getAndroidMyaccountActivation();
            input.put("DomainName", "shop.example");
            input.put("Email", fragment.emailField.getText().toString());
            input.put("FirstName", fragment.firstNameField.getText().toString());
            input.put("LastName", fragment.lastNameField.getText().toString());
            input.put("Password", fragment.passwordField.getText().toString());
            // The email text also serves as the user name.
            input.put("UserName", fragment.emailField.getText().toString());
            input.put("myaccount_required_activation", myAccountActivationFlag);

            fragment.accountService.createAccount(input);
        }

    }
}
