/*
 * Gson model for a rectangle given by its "northeast" and "southwest" Coordinates. @Expose keeps
 * both fields when Gson is set to handle only exposed fields.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bounds {

    @SerializedName("northeast")
    @Expose
    private Coordinates northeast;
    @SerializedName("southwest")
    @Expose
    private Coordinates southwest;

    public Coordinates getNortheast() {
        return northeast;
    }

    public Coordinates getSouthwest() {
        return southwest;
    }

    public void setNortheast(Coordinates northeast) {
        this.northeast = northeast;
    }

    public void setSouthwest(Coordinates southwest) {
        this.southwest = southwest;
    }
}
