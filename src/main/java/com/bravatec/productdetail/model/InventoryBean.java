package com.bravatec.productdetail.model;

import java.io.Serializable;

/**
 * Class representing pick up stores product availability details in the Product Detail screen. Each instance of the
 * class corresponds to a single store and provides details regarding StoreId, Availability, Quantity and Sku (Stock
 * Keeping Unit)
 *
 */
public final class InventoryBean implements Serializable {

	/**
	 * Represents Store Id.
	 */
	String productId;

	/**
	 * Represents Availability of product in the store.
	 */
	String available;

	/**
	 * Represents Quantity of product available in the store.
	 */
	String allQty;

	/**
	 * Represents stock keeping unit corresponding to each Store.
	 */
	String sku;

	/**
	 * Parameterised constructor of the class.
	 *
	 * @param productId        String parameter used to set productId private variable.
	 * @param isAvailable    String parameter used to set isAvailable private variable.
	 * @param allQty        String parameter used to set allQty private variable
	 */
	public InventoryBean(final String productId, final String isAvailable, final String allQty) {
		// sku is not set here and stays null until setSku is called.
		this.productId = productId;
		// The isAvailable argument is stored in the field named available.
		available = isAvailable;
		this.allQty = allQty;
	}

	/**
	 * Getter to Store Id.
	 *
	 * @return The value of the private constant productId
	 */
	public final String getProductId() {
		// Per the field's comment, this holds the store id.
		return productId;
	}

	/**
	 * Setter to Stock Keeping Unit(Sku).
	 *
	 * @param sku String parameter to set sku private variable
	 */
	public final void setSku(final String sku) {
		this.sku = sku;
	}

	/**
	 * Getter to Availability of prosuct in Available Storeids
	 *
	 * @return The value of the private variable available
	 */
	public final String getAvailable() {
		return available;
	}

	/**
	 * Getter to Quantity available in Available Storeids.
	 *
	 * @return The value of the private variable allQty
	 */
	public final String getAllQty() {
		return allQty;
	}

	/**
	 * Getter to Stock Keeping Unit corresponding to Store Id.
	 *
	 * @return The value of the private variable sku
	 */
	public final String getSku() {
		return sku;
	}

	/**
	 * This is a method to return the InventoryBean Object in a String format in its simplest form.
	 *
	 * @return String representation of InventoryBean instance
	 */
	@Override
	public final String toString() {
		// The label isAvailable refers to the field named available.
		return "InventoryBean{" +
				"productId='" + productId + '\'' +
				", isAvailable='" + available + '\'' +
				", allQty='" + allQty + '\'' +
				", Sku='" + sku + '\'' +
				'}';
	}
}
