/*
 * Serializable Gson model wrapping the "predictions" list. The list stays null, not empty, when
 * the JSON has no such key.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for place predictions
 */
public final class PlacePredictions implements Serializable {
    /**
     * List of predictions.
     */
    @SerializedName("predictions")
    @Expose
    private List<Prediction> predictions = null;

    public final List<Prediction> getPredictions() {
        return predictions;
    }
}
