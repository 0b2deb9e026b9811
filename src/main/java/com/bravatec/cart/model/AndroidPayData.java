/*
 * Gson wrapper for the androidPayCards JSON array, read as a list of AndroidPayCard.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AndroidPayData implements Serializable{

    @Expose
    @SerializedName("androidPayCards")
    private List<AndroidPayCard> androidPayCards = null;

    public final List<AndroidPayCard> getAndroidPayCards() {
        return androidPayCards;
    }

    @Override
    public String toString() {
        return "AndroidPay{" +
                "androidPayCards=" + androidPayCards +
                '}';
    }
}
