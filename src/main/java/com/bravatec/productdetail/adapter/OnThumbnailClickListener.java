package com.bravatec.productdetail.adapter;

import android.view.View;

/**
 * Callback for taps on a thumbnail image.
 */
public interface OnThumbnailClickListener {

	/**
	 * This is click listener interface, and invoked when a thumbnail image is tapped
	 * @param view The thumbnail image view.
	 * @param position The thumbnail image poistion of {@link ThumbnailAdapter}.
	 */
	void onThumbnailClick(View view, int position);

}
