/*
 * Handles the address row popup. Edit opens AddNewAddressActivity in the edit flow with the
 * address at position; Remove asks for confirmation before ConfirmDeleteListener deletes it.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.ui.R;

final class AddressMenuItemListener
		implements PopupMenu.OnMenuItemClickListener {

	final AddressBookFragment owner;
	final int position;

	AddressMenuItemListener(AddressBookFragment addressBookFragment, int position)
	{
		owner = addressBookFragment;
		this.position = position;
	}

	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		boolean flag;
		int itemId = menuItem.getItemId();
		if (itemId == R.id.action_edit) {
			AccountAddress address = owner.addresses.get(position);
			Intent intent = new Intent(owner.getActivity(), AddNewAddressActivity.class);
			intent.putExtra("FLOW", "EDIT_ADDRESS");
			intent.putExtra("ADDRESS_TO_EDIT", address);
			// Started with editAddressRequestCode, so a result of 1 reloads the list in the
			// fragment.
			owner.startActivityForResult(intent, owner.editAddressRequestCode);
			flag = true;
		} else if (itemId == R.id.action_remove) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
			// Not cancelable, so the dialog closes only through OK, which deletes, or CANCEL.
			builder.setCancelable(false).setPositiveButton("OK", new ConfirmDeleteListener(this)).setNegativeButton("CANCEL", new CancelDeleteListener(this)).setMessage(owner.getActivity().getResources().getString(R.string.ADDRESS_DELETION));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			flag = true;
		} else {
			flag = false;
		}
		// True marks the item as handled; unknown items return false.
		return flag;
	}
}
