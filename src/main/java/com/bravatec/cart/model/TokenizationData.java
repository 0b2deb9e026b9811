/*
 * Gson-mapped tokenizationData object whose token is the one value exposed by a getter.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TokenizationData implements Serializable {

    /**
     * type is read from JSON but only shown by toString; token is null when its key is missing.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("token")
    private String token;

    public final String getToken() {
        return token;
    }

    @Override
    public final String toString() {
        return "TokenizationData{" +
                "type='" + type + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
