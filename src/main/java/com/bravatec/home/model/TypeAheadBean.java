/*
 * Serializable holder for one type-ahead suggestion made of three strings, key, value and pool,
 * all null until their setters are called.
 */
package com.bravatec.home.model;

import java.io.Serializable;

public final class TypeAheadBean implements Serializable {

	private String key;

	private String value;

	private String pool;

	public TypeAheadBean() {
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getPool() {
		return pool;
	}

	public final void setPool(String pool) {
		this.pool = pool;
	}

	/**
	 * Lists the fields in the order key, pool, value, not in declaration order.
	 */
	@Override
	public final String toString() {
		return "TypeAheadBean [key=" + key + ", pool=" + pool + ", value="
				+ value + "]";
	}
}
