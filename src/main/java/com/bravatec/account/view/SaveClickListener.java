/*
 * Validates the first and last name fields of AccountInfoFragment. When both are filled and a
 * customer has been loaded, it sends the names with the loaded customer's id and password to
 * getMyAccountSettings.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.view.View;

import com.bravatec.framework.common.AppUtils;

import java.util.TreeMap;

final class SaveClickListener
		implements View.OnClickListener {

	final AccountInfoFragment fragment;

	SaveClickListener(AccountInfoFragment accountInfoFragment) {
		this.fragment = accountInfoFragment;
	}

	public final void onClick(View view) {
		TreeMap<String, String> params = null;
		AppUtils.hideKeyboard(fragment.getActivity());
		boolean validateFirstName = true;
		boolean validateLastName = true;
		String firstName = fragment.firstNameField.getText().toString().trim();
		String lastName = fragment.lastNameField.getText().toString().trim();
		// Both fields are checked before deciding, so both errors can show; with both empty, focus
		// ends on the last name because it is requested last.
		if (firstName.isEmpty()) {
			fragment.firstNameLayout.setError("Please provide a valid First Name");
			fragment.firstNameField.requestFocus();
			validateFirstName = false;
		} else {
			fragment.firstNameLayout.setErrorEnabled(false);
		}
		if (lastName.isEmpty()) {
			fragment.lastNameLayout.setError("Please provide a valid Last Name");
			fragment.lastNameField.requestFocus();
			validateLastName = false;
		} else {
			fragment.lastNameLayout.setErrorEnabled(false);
		}
		if (validateFirstName && validateLastName) {
			fragment.saveButton.requestFocus();
			fragment.firstNameLayout.setErrorEnabled(false);
			fragment.lastNameLayout.setErrorEnabled(false);
			// Repeats the empty checks and also requires the customer set by the load reply, so
			// saving before that reply shows an alert instead.
			if (fragment.customer == null || fragment.firstNameField.getText().toString().trim().isEmpty() || fragment.lastNameField.getText().toString().trim().isEmpty()) {
				AppUtils.showAlert(fragment.getActivity(), "No valid data found");
			} else {
				AppUtils.showProgressDialog((Context) fragment.getActivity(), "Please wait...");
				params = new TreeMap<>();
				params.put("customer_id", fragment.customer.getCustomerId());
				// Both password parameters carry the stored password of the loaded customer.
				params.put("customer_newpassword", fragment.customer.getPassword());
				params.put("customer_password", fragment.customer.getPassword());
				// The untrimmed field text is sent; only validation used the trimmed copy.
				params.put("customers_first_name", fragment.firstNameField.getText().toString());
				params.put("customers_last_name", fragment.lastNameField.getText().toString());
				fragment.accountApi.getMyAccountSettings(params);
			}
		}
	}
}
