/*
 * Serializable Gson wrapper around the value JSON member, read and replaced through getValue and
 * setValue; CartItem uses it as productPrice.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ValueWrapper implements Serializable {

    @Expose
    @SerializedName("value")
    private PriceAmount value;

    public final PriceAmount getValue() {
        return value;
    }

    public final void setValue(PriceAmount value) {
        this.value = value;
    }

}
