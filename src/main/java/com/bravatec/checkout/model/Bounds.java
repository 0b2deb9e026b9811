package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model with corner points; only fields marked with Expose are read when Gson is built to
 * require that annotation.
 */
public class Bounds {

    @SerializedName("northeast")
    @Expose
    private Northeast northeast;
    @SerializedName("southwest")
    @Expose
    private BoundsCorner southwest;

    public Northeast getNortheast() {
        return northeast;
    }

    public BoundsCorner getSouthwest() {
        return southwest;
    }

    public void setNortheast(Northeast northeast) {
        this.northeast = northeast;
    }

    public void setSouthwest(BoundsCorner southwest) {
        this.southwest = southwest;
    }
}
