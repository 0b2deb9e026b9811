package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class AddressBackKeyListener implements View.OnKeyListener {

	final AddressBookFragment fragment;

	AddressBackKeyListener(AddressBookFragment addressBookFragment) {
		this.fragment = addressBookFragment;
	}

	/**
	 * The back key on release pops the back stack; that event is then
	 * consumed.
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

}
