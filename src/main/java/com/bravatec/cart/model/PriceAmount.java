/*
 * Immutable holder of a code, a type and a price, all kept as strings and set only through the
 * constructor; because it is Serializable, it can be stored in a Bundle or Intent extra.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

/**
 * Protection-plan price of a cart item: its code, type and price.
 */
public final class PriceAmount implements Serializable {
    private String code;
    private String type;
    private String price;

    public PriceAmount(String code, String type, String price) {
        this.code = code;
        this.type = type;
        this.price = price;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getType() {
        return this.type;
    }

    public final String getPrice() {
        return this.price;
    }
}
