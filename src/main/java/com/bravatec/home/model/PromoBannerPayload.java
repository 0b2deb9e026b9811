/*
 * Outermost wrapper of the banner response; its one field maps the "_payload" key to
 * PromoBannerMain and is null when that key is missing.
 */
package com.bravatec.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoBannerPayload implements Serializable {

    private final static long serialVersionUID = 375521423180224669L;

    @SerializedName("_payload")
    @Expose
    private PromoBannerMain payload;

    public PromoBannerMain getPayload() {
        return payload;
    }

    public void setPayload(PromoBannerMain payload) {
        this.payload = payload;
    }

}
