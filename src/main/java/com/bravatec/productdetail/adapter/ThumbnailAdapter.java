/*
 * Binds a list of thumbnail URLs to a RecyclerView strip, loading each image through AppUtils and
 * drawing a border around the one at selectedPosition while the others get a white background.
 * Each bind attaches a ThumbnailClickListener carrying the row position, which reports taps to the
 * listener set through setListener.
 */
package com.bravatec.productdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * This adapter class is used to populate the bottom thumbnail images
 * of touch gallery view.
 *
 */
public final class ThumbnailAdapter extends Adapter {

    private final Context context;
    private final ArrayList<String> imageUrls;

    OnThumbnailClickListener listener;
    /**
     * Starts at 0, so the first thumbnail is highlighted until another position is set.
     */
    private int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

	/**
	 * Only stores the value; rows already on screen change their highlight when they are next
	 * bound.
	 */
	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
    
    public final void setListener(OnThumbnailClickListener listener) {
		this.listener = listener;
	}

    @Override
    public final int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        final String url = imageUrls.get(position);

        // Both branches set the background because a reused frame would otherwise keep the border
        // of an earlier row.
        if(selectedPosition == position) {
        	viewHolder.thumbnailFrame.setBackgroundResource(R.drawable.layout_border);
        } else {
        	viewHolder.thumbnailFrame.setBackgroundColor(Color.WHITE);
        }

        viewHolder.thumbnailFrame.setOnClickListener(new ThumbnailClickListener(this, position));
        AppUtils.loadImage(viewHolder.thumbnailImage, url);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_bottom_gallery, parent, false);
        return new ThumbnailViewHolder(this, itemLayoutView);
    }

}
