/*
 * Routes a view click to the address activity's onBackPressed, so the click behaves like the
 * system back button.
 */
package com.bravatec.account.view;

import android.view.View;

final class AddressActivityBackClickListener
		implements View.OnClickListener {

	final AddNewAddressActivity activity;

	AddressActivityBackClickListener(AddNewAddressActivity addNewAddressActivity) {
		this.activity = addNewAddressActivity;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
