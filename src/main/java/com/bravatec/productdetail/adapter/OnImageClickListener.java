package com.bravatec.productdetail.adapter;

import android.view.View;

/**
 * This is click listener interface, and invoked when an image is tapped.
 *
 */
public interface OnImageClickListener {

	/**
	 * This is click listener method, and invoked when an image is tapped.
	 * @param view The image view instance.
	 * @param position The position of the image under {@link ImagePagerAdapter}.
	 */
	void onItemClick(View view, int position);
}
