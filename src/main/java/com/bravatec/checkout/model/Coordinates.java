package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contains the latitude/longitude coordinates of the result..
 */
public final class Coordinates {
    /**
     * The latitude value.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    /**
     * The longitude value.
     */
    @SerializedName("lng")
    @Expose
    private Double lng;

    /**
     * Boxed Double: null when the key is absent, and unboxing it into a double then throws.
     */
    public final Double getLat() {
        return lat;
    }

    public final Double getLng() {
        return lng;
    }
}
