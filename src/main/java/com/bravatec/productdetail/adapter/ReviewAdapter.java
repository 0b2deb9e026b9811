/*
 * Binds a list of review beans to recycled review rows in a RecyclerView. onCreateViewHolder
 * inflates a row and wraps it in a ReviewViewHolder, and onBindViewHolder first clears every
 * rating bar and text and then fills in only the fields whose strings are present, parsing ratings
 * as floats. The list is held by reference, so its size and contents at bind time decide what is
 * shown.
 */
package com.bravatec.productdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.productdetail.model.DetailedReviewBean;
import com.bravatec.ui.R;

import java.util.List;

/**
 * This adapter class is used to populate the Reivew list view.
 *
 */
public final class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied; changes to it show only after the adapter is notified.
     */
    private final List<DetailedReviewBean> reviews;

	public ReviewAdapter(List<DetailedReviewBean> reviews) {
		this.reviews = reviews;
	}

    @Override
    public final int getItemCount() {
        return reviews.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    	// Every holder from onCreateViewHolder is a ReviewViewHolder, so this check passes for all
    	// rows this adapter creates.
    	if(holder instanceof ReviewViewHolder) {

    		final DetailedReviewBean detailedReviewBean = reviews.get(position);
    		final ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;

    		// Rows are reused, so every field is reset first; a field skipped below would
    		// otherwise keep the previous review's value.
    		reviewViewHolder.overallRating.setRating(0f);
    		reviewViewHolder.appearanceRating.setRating(0f);
    		reviewViewHolder.easeOfUseRating.setRating(0f);
    		reviewViewHolder.performanceRating.setRating(0f);
    		reviewViewHolder.qualityRating.setRating(0f);
    		reviewViewHolder.reviewerName.setText("");
    		reviewViewHolder.reviewDate.setText("");
    		reviewViewHolder.reviewDescription.setText("");

    		// Null or empty values are skipped, so the row's rating stays cleared.
    		// A non-numeric string throws NumberFormatException.
    		if (detailedReviewBean.getOverallRating() != null && !detailedReviewBean.getOverallRating().isEmpty()) {
    			// For example "4.5" gives a rating of 4.5f on the bar.
    			final float rating = Float.parseFloat(detailedReviewBean.getOverallRating());
    			reviewViewHolder.overallRating.setRating(rating);
    		}

    		// The date is shown whenever both name and date are non-null, but the name only when
    		// both are also non-empty; for example name "" with date "x" leaves the name blank and
    		// shows "x", and a null name hides both.
    		if(detailedReviewBean.getName() != null && detailedReviewBean.getDate() != null) {
    			if(!detailedReviewBean.getName().isEmpty() && !detailedReviewBean.getDate().isEmpty()) {
    				reviewViewHolder.reviewerName.setText(detailedReviewBean.getName());
    			}
    			reviewViewHolder.reviewDate.setText(detailedReviewBean.getDate());
    		}

    		// The same null and empty rule applies to each sub-rating; a field that is skipped
    		// stays cleared.
    		if (detailedReviewBean.getAppearance() != null && !detailedReviewBean.getAppearance().isEmpty()) {
    			final float rating = Float.parseFloat(detailedReviewBean.getAppearance());
    			reviewViewHolder.appearanceRating.setRating(rating);
    		}

    		if (detailedReviewBean.getEaseOfUse() != null && !detailedReviewBean.getEaseOfUse().isEmpty()) {
    			final float rating = Float.parseFloat(detailedReviewBean.getEaseOfUse());
    			reviewViewHolder.easeOfUseRating.setRating(rating);
    		}

    		if (detailedReviewBean.getPerformance() != null && !detailedReviewBean.getPerformance().isEmpty()) {
    			final float rating = Float.parseFloat(detailedReviewBean.getPerformance());
    			reviewViewHolder.performanceRating.setRating(rating);
    		}

    		if (detailedReviewBean.getQuality() != null && !detailedReviewBean.getQuality().isEmpty()) {
    			final float rating = Float.parseFloat(detailedReviewBean.getQuality());
    			reviewViewHolder.qualityRating.setRating(rating);
    		}

    		// A missing description leaves the row's text empty.
    		if (detailedReviewBean.getDescription() != null && !detailedReviewBean.getDescription().isEmpty()) {
    			reviewViewHolder.reviewDescription.setText(detailedReviewBean.getDescription());
    		}
    	}
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached to the parent, since RecyclerView attaches rows itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_layout, parent, false);
        return new ReviewViewHolder(this, itemLayoutView);
    }

}
