package com.bravatec.productdetail.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Base class for attributes that are common for all products
 *
 */
public class BaseBean implements Serializable {

	/**
	 * Inherited by ProductDetailBean and ProductScene7UrlBean.
	 */
	private String label;
	/**
	 * Not read or written in this class. Bitmap is not Serializable, so a non-null value would
	 * break serialization.
	 */
	private Bitmap image = null;

	/**
	 * Getter method to label attribute.
	 *
	 * @return The value of the private attribute label.
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Setter method to label attribute.
	 *
	 * @param label String Parameter to set to label private variable
	 */
	public final void setLabel(final String label) {
		this.label = label;
	}
}
