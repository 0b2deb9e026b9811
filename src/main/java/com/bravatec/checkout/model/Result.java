/*
 * Gson reads a result's geometry object into Geometry and its location into Coordinates, so a
 * point is reached as getGeometry().getLocation(); any missing level comes back as null.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one geocoding result.
 */
public final class Result implements Serializable {

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public final Geometry getGeometry() {
        return geometry;
    }

    /**
     * Location of a result.
     */
    public static final class Geometry implements Serializable {

        @SerializedName("location")
        @Expose
        private Coordinates location;

        public final Coordinates getLocation() {
            return location;
        }
    }
}
