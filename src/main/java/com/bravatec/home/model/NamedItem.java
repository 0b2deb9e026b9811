/*
 * Serializable named entry that extends ImageLabel and orders itself against other entries by
 * name, ignoring case. It also holds a subtitle that starts as an empty string and an integer sort
 * order.
 */
package com.bravatec.home.model;

import java.io.Serializable;

public final class NamedItem extends ImageLabel implements Serializable, Comparable {
	private String name;
	private String subtitle="";
	private int sortOrder;


	public final void setSortOrder(final int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	/**
	 * Lower-cases both names and compares them, so "apple" against "Banana" compares "apple" with
	 * "banana" and gives a negative result, and "Ford" against "FORD" gives 0. Passing anything
	 * other than a NamedItem throws ClassCastException, and a null name on either side throws
	 * NullPointerException.
	 */
	@Override
	public final int compareTo(Object o) {
		int result = 0;

		NamedItem anotherForumHeader = (NamedItem) o;

		if(name.toLowerCase().equals(anotherForumHeader.name.toLowerCase())){
			result = 0;
		}else{
			result = name.toLowerCase().compareTo(anotherForumHeader.name.toLowerCase());
		}

		return result;
	}

	@Override
	public final String toString() {
		return name;
	}
}
