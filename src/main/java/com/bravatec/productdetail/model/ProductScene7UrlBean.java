package com.bravatec.productdetail.model;

/**
 * Class representing the Scene7 small, medium, big and thumbnail urls of a product.
 *
 */
public final class ProductScene7UrlBean extends BaseBean {

	/**
	 * Represents small url (scene7) of a product
	 */
	private String smallUrl;

	/**
	 * Represents medium url (scene7) of a product
	 */
	private String mediumUrl;

	/**
	 * Represents big url (scene7) of a product
	 */
	private String bigUrl;

	/**
	 * Represents thumbnail url (scene7) of a product
	 */
	private String thumbUrl;

	/**
	 * Getter to Scene7SmallUrl of a product
	 *
	 * @return The value of the private variable smallUrl
	 */
	public String getSmallUrl() {
		return smallUrl;
	}

	/**
	 * Setter to Scene7SmallUrl to a product
	 *
	 * @param scene7SmallUrl String parameter to set smallUrl private variable
	 */
	public void setSmallUrl(final String scene7SmallUrl) {
		// The setter parameter name differs from the field; it is stored as given.
		smallUrl = scene7SmallUrl;
	}

	/**
	 * Getter to Scene7MediumUrl of a product
	 *
	 * @return The value of the private variable mediumUrl
	 */
	public String getMediumUrl() {
		return mediumUrl;
	}

	/**
	 * Setter to Scene7MediumUrl to a product
	 *
	 * @param scene7MediumUrl String parameter to set mediumUrl private variable
	 */
	public void setMediumUrl(final String scene7MediumUrl) {
		mediumUrl = scene7MediumUrl;
	}

    /**
     * Getter to bigUrl of a product
     *
     * @return The value of the private variable bigUrl
     */
    public String getBigUrl() {
        return bigUrl;
    }

    /**
     * Setter to BigUrl of a product
     *
     * @param bigUrl String parameter to set bigUrl private variable
     */
    public void setBigUrl(final String bigUrl) {
        // Stored as given with no checks.
        this.bigUrl = bigUrl;
    }

	/**
	 * Getter to ThumbUrl of a product
	 *
	 * @return The value of the private variable thumbUrl
	 */
	public String getThumbUrl() {
		return thumbUrl;
	}

	/**
	 * Setter to ThumbUrl for a Product
	 *
	 * @param thumbUrl String parameter to set thumbUrl private variable
	 */
	public void setThumbUrl(final String thumbUrl) {
		// Stored as given with no checks.
		this.thumbUrl = thumbUrl;
	}

	/**
	 * This is a method to return the ProductScene7UrlBean Object in a String format in its simplest form.
	 *
	 * @return String representation of ProductScene7UrlBean instance
	 */
	@Override
	public String toString() {
		// The label inherited from BaseBean is not printed.
		return "ProductScene7UrlBean [mScene7SmallUrl=" + smallUrl + ", mScene7MediumUrl=" + mediumUrl +
				", mScene7BigUrl=" + bigUrl +
				", mScene7ThumbUrl=" + thumbUrl + "]";
	}
}
