/*
 * Gson fills results from the reply's results array; the list stays null when that field is
 * missing, so callers must check for null.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a geocoding reply.
 */
public final class GeoLocationResult implements Serializable {

    @SerializedName("results")
    @Expose
    private List<Result> results = null;

    public final List<Result> getResults() {
        return results;
    }
}
