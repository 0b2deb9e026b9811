package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one term of a place prediction.
 */
public final class Term implements Serializable {

    @SerializedName("value")
    @Expose
    private String value;

    public final String getValue() {
        return value;
    }
}
