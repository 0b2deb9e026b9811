/*
 * Same as AddAddressClickListener but for the button inside the empty-list layout: it opens
 * AddNewAddressActivity with emailKey under pageTypeKey and addAddressRequestCode, so a result of
 * 1 reloads the address list.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.view.View;

final class AddAddressEmptyClickListener
		implements View.OnClickListener {

	final AddressBookFragment owner;
	final String emailKey;

	AddAddressEmptyClickListener(AddressBookFragment addressBookFragment, String emailKey)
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
