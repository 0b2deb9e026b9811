/*
 * Keeps the image view and surrounding frame of one thumbnail row, found once at creation so
 * ThumbnailAdapter can reuse them on every bind.
 */
package com.bravatec.productdetail.adapter;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravatec.ui.R;

/**
 * This is the view holder class for bottom thumbnail images of touch gallery.
 *
 */
public final class ThumbnailViewHolder extends ViewHolder {


	final ThumbnailAdapter adapter;
    public final ImageView thumbnailImage;
    public final FrameLayout thumbnailFrame;

    public ThumbnailViewHolder(ThumbnailAdapter adapter, View itemLayoutView) {
        super(itemLayoutView);
        this.adapter = adapter;

		this.thumbnailImage = (ImageView) itemLayoutView.findViewById(R.id.bottom_images);
        // The frame gets the selection background and the click listener; the image view gets the
        // loaded thumbnail.
        this.thumbnailFrame = (FrameLayout) itemLayoutView.findViewById(R.id.bottom_framelyout);
    }

}
