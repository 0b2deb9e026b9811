/*
 * Handles CANCEL on the delete confirmation; it only dismisses the dialog, leaving the address
 * list and server data unchanged.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class CancelDeleteListener
		implements DialogInterface.OnClickListener {

	final AddressMenuItemListener menuListener;

	CancelDeleteListener(AddressMenuItemListener addressMenuItemListener)
	{
		menuListener = addressMenuItemListener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
