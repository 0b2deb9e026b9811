/*
 * Forwards a tap on a pager image to the adapter's current OnImageClickListener, tagged with the
 * page position fixed when this listener was built.
 */
package com.bravatec.productdetail.adapter;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {

	final ImagePagerAdapter adapter;
	final int position;

	ImageClickListener(ImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onItemClick(v, position);
	}

}
