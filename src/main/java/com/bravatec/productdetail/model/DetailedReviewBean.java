package com.bravatec.productdetail.model;

import java.io.Serializable;

/**
 * Class representing complete Review details in Product Detail screen. Each instance of the class corresponds to a
 * single Review and provides details regarding Name,Title,
 * Date,OverallRating,Appearance,EaseOfUse,Perfomance,Quality,Description
 *
 */
public final class DetailedReviewBean implements Serializable {

	/**
	 * Represents Title of a Review provided by Reviewer
	 */
	private String title;

	/**
	 * Represents Name of the Reviewer
	 */
	private String name;

	/**
	 * Represents Date on which Review is provided
	 */
	private String date;

	/**
	 * Represents OverallRating of a product based on Review
	 */
	private String overallRating;

	/**
	 * Represents OverallRating of a product based on Appearance attribute of a Product
	 */
	private String appearance;

	/**
	 * Represents OverallRating of a product based on Ease of Use attribute of a Product
	 */
	private String easeOfUse;

	/**
	 * Represents OverallRating of a product based on Performace attribute of a Product
	 */
	private String performance;

	/**
	 * Represents OverallRating of a product based on Qiality attribute of a Product
	 */
	private String quality;

	/**
	 * Represents Detailed Description of a review provided by the reviewer
	 */
	private String description;

	/**
	 * Getter to Name of the Reviewer
	 *
	 * @return The value of the private variable name
	 */
	public String getName() {
		// ReviewAdapter shows the name only when both the name and the date are non-empty.
		return name;
	}

	/**
	 * Setter to Title provided by Reviewer
	 *
	 * @param title String parameter to set Title private variable
	 */
	public void setTitle(String title) {
		// title has no getter; only toString reads it.
		this.title = title;
	}

	/**
	 * Getter to Date on which the Review is provided
	 *
	 * @return The value of the private variable date
	 */
	public String getDate() {
		// ReviewAdapter shows the date whenever both the name and the date are non-null, even when
		// the date is empty.
		return date;
	}

	/**
	 * Setter to Name of a Reviewer
	 *
	 * @param name String parameter to set name private variable
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter to OverallRating of a Product.
	 *
	 * @return The value of the private variable overallRating
	 */
	public String getOverallRating() {
		// Must be null, empty or parseable as a float; anything else makes ReviewAdapter throw
		// NumberFormatException.
		return overallRating;
	}

	/**
	 * Setter to Date on which the Review is provided
	 *
	 * @param date String parameter to set date private variable
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Getter to AppearenceRating of a Product.
	 *
	 * @return The value of the private variable appearance
	 */
	public String getAppearance() {
		// The same parse rule as the overall rating applies.
		return appearance;
	}

	/**
	 * Setter to OverallRating of a Product.
	 *
	 * @param overallRating String parameter to set overallRating private variable
	 */
	public void setOverallRating(String overallRating) {
		// Stored unparsed; the check happens only when the row is bound.
		this.overallRating = overallRating;
	}

	/**
	 * Getter to EaseOfUseRating of a Product.
	 *
	 * @return The value of the private variable easeOfUse
	 */
	public String getEaseOfUse() {
		// The same parse rule applies, and the value is shown in the easeOfUse rating bar.
		return easeOfUse;
	}

	/**
	 * Setter to AppearanceRating of a Product.
	 *
	 * @param appearance String parameter to set appearance private variable
	 */
	public void setAppearance(String appearance) {
		this.appearance = appearance;
	}

	/**
	 * Getter to PerformanceRating of a Product.
	 *
	 * @return The value of the private variable performance
	 */
	public String getPerformance() {
		// The same parse rule applies, and the value is shown in the performance rating bar.
		return performance;
	}

	/**
	 * Setter to EaseOfUseRating of a Product.
	 *
	 * @param easeOfUse String parameter to set easeOfUse private variable
	 */
	public void setEaseOfUse(String easeOfUse) {
		this.easeOfUse = easeOfUse;
	}

	/**
	 * Getter to QualityRating of a Product.
	 *
	 * @return The value of the private variable quality
	 */
	public String getQuality() {
		// The same parse rule applies, and the value is shown in the quality rating bar.
		return quality;
	}

	/**
	 * Setter to PerformanceRating of a Product.
	 *
	 * @param performance String parameter to set performance private variable
	 */
	public void setPerformance(String performance) {
		this.performance = performance;
	}

	/**
	 * Getter to Detailed Description of a Review provided by the reviewer
	 *
	 * @return The value of the private variable description
	 */
	public String getDescription() {
		// ReviewAdapter leaves the row's text empty when this is null or empty.
		return description;
	}

	/**
	 * Setter to QualityRating of a Product.
	 *
	 * @param quality String parameter to set quality private variable
	 */
	public void setQuality(String quality) {
		this.quality = quality;
	}

	/**
	 * Setter to Detailed Description of a Review provided by the reviewer
	 *
	 * @param description String parameter to set description private variable
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This is a method to return the DetailedReviewBean Object in a String format in its simplest form.
	 *
	 * @return String representation of DetailedReviewBean instance
	 */
	@Override
	public String toString() {
		// The label DetailedReviewBeen is spelled as written. The fields print in alphabetical
		// order, not declaration order.
		return "DetailedReviewBeen [Appearance=" + appearance + ", Ease_of_Use=" + easeOfUse + ", Overall_Rating=" + overallRating + ", Performance=" + performance
				+ ", Quality=" + quality + ", date=" + date + ", description=" + description + ", name=" + name + ", title=" + title + "]";
	}
}
