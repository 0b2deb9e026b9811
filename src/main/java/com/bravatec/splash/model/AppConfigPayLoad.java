package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Outer wrapper of the configuration response; the body sits under the "_payload" key.
 */
public class AppConfigPayLoad implements Serializable {

    private final static long serialVersionUID = 1L;

    @SerializedName("_payload")
    @Expose
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
