/*
 * Gson-mapped description of one Android Pay card, filled from JSON through the @SerializedName
 * keys and exposed only through getNonce and toString.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class AndroidPayCard implements Serializable{

    @Expose
    @SerializedName("type")
    private String type;

    public final String getNonce() {
        return nonce;
    }

    @Expose
    @SerializedName("nonce")
    private String nonce;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("consumed")
    private boolean consumed;

    @Expose
    @SerializedName("details")
    private CardDetails details;

    @Expose
    @SerializedName("binData")
    private BinData binData;

    @Override
    public final String toString() {
        return "AndroidPayCard{" +
                "type='" + type + '\'' +
                ", nonce='" + nonce + '\'' +
                ", description='" + description + '\'' +
                ", consumed=" + consumed +
                ", details=" + details +
                ", binData=" + binData +
                '}';
    }
}
