/*
 * Runs when OK is pressed on the delete confirmation. It sends a delete for the address at the
 * menu's position. If that address was flagged as shipping, it also removes it from the local list
 * and marks the first remaining address as shipping through updateAddress.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.content.DialogInterface;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.framework.common.AppUtils;

import java.util.TreeMap;

final class ConfirmDeleteListener
		implements DialogInterface.OnClickListener {

	final AddressMenuItemListener menuListener;

	ConfirmDeleteListener(AddressMenuItemListener addressMenuItemListener)
	{
		menuListener = addressMenuItemListener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Read through the menu listener's owner, so position must still index the same row in
		// addresses as when the menu opened.
		AccountAddress address = menuListener.owner.addresses.get(menuListener.position);
		String addressId = address.getAddressId();
		AppUtils.showProgressDialog((Context) menuListener.owner.getActivity(), "Please wait..");
		// Refreshes customerId from preferences before it goes into the request.
		menuListener.owner.refreshCustomerId();
		TreeMap<String, String> params = new TreeMap<>();
		params.put("address_id", addressId);
		params.put("customer_id", menuListener.owner.customerId);
		menuListener.owner.addressApi.deleteAddress(params);
		// The deleted address was the shipping address: make the first remaining one the shipping address
		if(menuListener.owner.addresses.get(menuListener.position).getShippingAddress().equalsIgnoreCase("Y"))
		{
			// Only the shipping case removes the entry locally; for example, with [A(Y), B, C] and
			// position 0, A is removed and B is sent with shipping_address Y, and a "2000" reply
			// under code 1031 reloads the list.
			menuListener.owner.addresses.remove(menuListener.position);
			if(menuListener.owner.addresses != null && !menuListener.owner.addresses.isEmpty())
			{
				AccountAddress newShippingAddress = menuListener.owner.addresses.get(0);
				TreeMap<String, String> map = new TreeMap<>();
				map.put("address_id", newShippingAddress.getAddressId());
				map.put("address_line_1", newShippingAddress.getAddressLine1());
				map.put("address_line_2", newShippingAddress.getAddressLine2());
				map.put("city", newShippingAddress.getCity());
				map.put("company", newShippingAddress.getCompany());
				map.put("country", newShippingAddress.getCountry());
				map.put("customer_id", newShippingAddress.getCustomerId());
				map.put("first_name", newShippingAddress.getFirstName());
				map.put("label", newShippingAddress.getLabel());
				map.put("last_name", newShippingAddress.getLastName());
				map.put("phone_number", newShippingAddress.getPhoneNumber());
				map.put("shipping_address", "Y");
				map.put("state", newShippingAddress.getState());
				map.put("zipcode", newShippingAddress.getZipCode());
				menuListener.owner.addressApi.updateAddress(map);
			}
		}
	}
}
