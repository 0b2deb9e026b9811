package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class AccountInfoBackKeyListener implements View.OnKeyListener {

	final AccountInfoFragment fragment;

	AccountInfoBackKeyListener(AccountInfoFragment accountInfoFragment) {
		this.fragment = accountInfoFragment;
	}

	/**
	 * Pops the back stack when the back key is released and consumes that event; returning false
	 * leaves other events to other handlers.
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

}
