/*
 * Opens AddNewAddressActivity from the address book's add button, passing emailKey under the
 * fragment's pageTypeKey and requesting a result with addAddressRequestCode, so a result of 1
 * reloads the list.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.view.View;

final class AddAddressClickListener
		implements View.OnClickListener {

	final AddressBookFragment owner;
	final String emailKey;

	AddAddressClickListener(AddressBookFragment addressBookFragment, String emailKey)
	{
		owner = addressBookFragment;
		this.emailKey = emailKey;
	}

	public final void onClick(View view)
	{
		Intent intent = new Intent(owner.getActivity(), AddNewAddressActivity.class);
		intent.putExtra(owner.pageTypeKey, emailKey);
		owner.startActivityForResult(intent, owner.addAddressRequestCode);
	}
}
