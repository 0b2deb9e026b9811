/*
 * Holds the list of banners found under the "promoBanner" key in camel case, unlike the snake-case
 * keys inside each banner. The list is null, not empty, when the key is absent, so callers must
 * check it before iterating.
 */
package com.bravatec.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromoBannerResult implements Serializable {

    private final static long serialVersionUID = 8903836035931989632L;

    /**
     * Gson replaces the initial null with a list when the key is present; a JSON empty array
     * yields an empty list.
     */
    @SerializedName("promoBanner")
    @Expose
    private List<PromoBanner> promoBanner = null;

    public List<PromoBanner> getPromoBanner() {
        return promoBanner;
    }

    public void setPromoBanner(List<PromoBanner> promoBanner) {
        this.promoBanner = promoBanner;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PromoBannerResult{");
        sb.append("promoBanner=").append(promoBanner);
        sb.append('}');
        return sb.toString();
    }
}
