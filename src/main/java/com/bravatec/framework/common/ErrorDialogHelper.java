/*
 * Singleton that shows a plain message dialog with an Ok button for some request errors. showError
 * chooses by the state's error code: -1, 2, 3 and 4 show the given message.
 */
package com.bravatec.framework.common;

import android.app.AlertDialog;
import android.content.Context;

import com.bravatec.framework.state.RequestState;

public final class ErrorDialogHelper {

	private static final ErrorDialogHelper instance = new ErrorDialogHelper();

	public static ErrorDialogHelper getInstance() {
		return ErrorDialogHelper.instance;
	}

	private void showMessageDialog(final Context cotext, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cotext);
		builder.setMessage(message);

		builder.setPositiveButton("Ok", new ErrorDialogClickListener(this));

		builder.create().show();

	}

	public final void showError(RequestState state, Context context, String message) {

		int errcode = state.getErrorCode();

		// Code 401 and any code not listed show no dialog, so the message is dropped.
		switch (errcode) {

			case -1:
				showMessageDialog(context, message);
				break;

			case 401:
				break;

			case 2:
				showMessageDialog(context, message);
				break;

			case 3:
				showMessageDialog(context, message);
				break;

			case 4:
				showMessageDialog(context, message);
				break;

		}
	}
}
