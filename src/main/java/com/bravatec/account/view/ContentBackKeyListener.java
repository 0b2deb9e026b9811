package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class ContentBackKeyListener implements View.OnKeyListener {

	final RewardsFragment fragment;

	ContentBackKeyListener(RewardsFragment rewardsFragment) {
		this.fragment = rewardsFragment;
	}

	/**
	 * The back stack is popped once, when the back key is released.
	 */
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		// Returning false leaves the key event unconsumed, so other handlers still see it.
		return false;
	}
}
