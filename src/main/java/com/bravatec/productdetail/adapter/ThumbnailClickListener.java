/*
 * Forwards a tap on a thumbnail frame to the adapter's current OnThumbnailClickListener, with the
 * position captured when the row was bound.
 */
package com.bravatec.productdetail.adapter;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {

	final ThumbnailAdapter adapter;
	final int position;

	ThumbnailClickListener(ThumbnailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onThumbnailClick(v, position);

	}

}
