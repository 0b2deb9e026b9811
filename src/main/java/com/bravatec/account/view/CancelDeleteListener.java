package com.bravatec.account.view;

import android.content.DialogInterface;

/**
 * Closes the delete confirmation and leaves the list unchanged.
 */
final class CancelDeleteListener
		implements DialogInterface.OnClickListener {

	final AddressMenuItemListener menuListener;

	CancelDeleteListener(AddressMenuItemListener addressmenuitemlistener)
	{
		menuListener = addressmenuitemlistener;
	}

	/**
	 * The held menu listener is not used here.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
