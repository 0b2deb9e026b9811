/*
 * Serializable base holding a text label and a Bitmap field that starts as null.
 */
package com.bravatec.home.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageLabel implements Serializable{
	private String label;
	private Bitmap image = null;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
