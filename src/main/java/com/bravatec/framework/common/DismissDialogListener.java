/*
 * Closes the dialog on any button press; showAlert uses it for the OK button.
 */
package com.bravatec.framework.common;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
