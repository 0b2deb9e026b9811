package com.bravatec.account.view;

import android.content.Context;
import android.content.DialogInterface;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.framework.common.AppUtils;

import java.util.TreeMap;

/**
 * On confirmation, deletes the selected address and, when it was the shipping address, promotes
 * another address to shipping.
 */
final class ConfirmDeleteListener
		implements DialogInterface.OnClickListener {

	final AddressMenuItemListener menuListener;

	ConfirmDeleteListener(AddressMenuItemListener addressmenuitemlistener)
	{
		menuListener = addressmenuitemlistener;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		// The position is the one captured when the menu opened, so it refers to the list as it
		// was shown then.
		AccountAddress accountaddress = (AccountAddress)menuListener.owner.addresses.get(menuListener.position);
		String addressId = accountaddress.getAddressId();
		AppUtils.showProgressDialog((Context) menuListener.owner.getActivity(), "Please wait..");
		// Reloads the customer id so the delete request carries the current value.
		menuListener.owner.refreshCustomerId();
		TreeMap<String, String> params = new TreeMap<>();
		params.put("address_id", addressId);
		params.put("customer_id", menuListener.owner.customerId);
		menuListener.owner.addressApi.deleteAddress(params);
		// The deleted address was the shipping address: make the first remaining one the shipping address
		if(((AccountAddress)menuListener.owner.addresses.get(menuListener.position)).getShippingAddress().equalsIgnoreCase("Y"))
		{
			// Removes the entry locally so index 0 is the next remaining address. For example,
			// deleting position 0 of three makes the former position 1 the new shipping address.
			menuListener.owner.addresses.remove(menuListener.position);
			// If nothing remains, no shipping address is set.
			if(menuListener.owner.addresses != null && !menuListener.owner.addresses.isEmpty())
			{
				AccountAddress accountaddress1 = (AccountAddress)menuListener.owner.addresses.get(0);
				TreeMap<String, String> map = new TreeMap<>();
				map.put("address_id", accountaddress1.getAddressId());
				map.put("address_line_1", accountaddress1.getAddressLine1());
				map.put("address_line_2", accountaddress1.getAddressLine2());
				map.put("city", accountaddress1.getCity());
				map.put("company", accountaddress1.getCompany());
				map.put("country", accountaddress1.getCountry());
				map.put("customer_id", accountaddress1.getCustomerId());
				map.put("first_name", accountaddress1.getFirstName());
				map.put("label", accountaddress1.getLabel());
				map.put("last_name", accountaddress1.getLastName());
				map.put("phone_number", accountaddress1.getPhoneNumber());
				// Every field is sent again from the local copy, with only shipping_address forced
				// to "Y".
				map.put("shipping_address", "Y");
				map.put("state", accountaddress1.getState());
				map.put("zipcode", accountaddress1.getZipCode());
				menuListener.owner.addressApi.updateAddress(map);
			}
		}
	}
}
