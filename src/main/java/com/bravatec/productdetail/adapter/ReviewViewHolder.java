/*
 * Holds the views of one review row, looked up once when the row is created so that each bind in
 * ReviewAdapter can set them directly. It exposes three text views and five rating bars as public
 * final fields.
 */
package com.bravatec.productdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * This is the view holder class for the review list.
 *
 */
public final class ReviewViewHolder extends RecyclerView.ViewHolder {

	final ReviewAdapter adapter;
	public final TextView reviewerName;
	public final TextView reviewDescription;
	public final TextView reviewDate;

    public final RatingBar appearanceRating;
    public final RatingBar easeOfUseRating;
    public final RatingBar performanceRating;
    public final RatingBar qualityRating;
    public final RatingBar overallRating;

	public ReviewViewHolder(ReviewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
		this.reviewerName = (TextView) itemView.findViewById(R.id.reviewer_name);
		this.reviewDescription = (TextView) itemView.findViewById(R.id.review_description);
		this.reviewDate = (TextView) itemView.findViewById(R.id.review_date);
        // The four sub-rating bars come from ids image2 to image5 in the order appearance, ease of
        // use, performance, quality; a lookup that finds no view leaves its field null.
        this.appearanceRating = (RatingBar) itemView.findViewById(R.id.image2);
        this.easeOfUseRating = (RatingBar) itemView.findViewById(R.id.image3);
        this.performanceRating = (RatingBar) itemView.findViewById(R.id.image4);
        this.qualityRating = (RatingBar) itemView.findViewById(R.id.image5);
        this.overallRating = (RatingBar) itemView.findViewById(R.id.overall_rating);
	}

}
