/*
 * Key listener for RewardsFragment that pops the host activity's fragment back stack once, on
 * release of the back key.
 */
package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class PopBackKeyListener implements View.OnKeyListener {

	final RewardsFragment fragment;

	PopBackKeyListener(RewardsFragment rewardsFragment) {
		this.fragment = rewardsFragment;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Checking ACTION_UP avoids popping twice, once for the press and once for the release.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		// Other events are not consumed, so default handling can still run.
		return false;
	}
}
