/*
 * One promotional banner entry as mapped by Gson: banner text, banner image and a keyword. It is
 * the innermost level of the nesting PromoBannerPayload → PromoBannerMain → PromoBannerResult →
 * list of PromoBanner. The @SerializedName keys give the JSON property names, so Gson still fills
 * the fields if the Java names change, while a change to a key string breaks the mapping.
 */
package com.bravatec.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoBanner implements Serializable {

    /**
     * A fixed serial version keeps Java-serialized instances readable as long as the field layout
     * stays compatible.
     */
    private final static long serialVersionUID = 8758222532525734507L;

    @SerializedName("promo_banner")
    @Expose
    private String promoBanner;

    @SerializedName("promo_banner_image")
    @Expose
    private String promoBannerImage;

    @SerializedName("keyword")
    @Expose
    private String keyword;

    public PromoBanner() {
    }

    /**
     * Sets only the image, leaving the banner text and keyword null.
     */
    public PromoBanner(String promoBannerImage) {
        this.promoBannerImage = promoBannerImage;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPromoBanner() {
        return promoBanner;
    }

    public String getPromoBannerImage() {
        return promoBannerImage;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPromoBanner(String promoBanner) {
        this.promoBanner = promoBanner;
    }

    public void setPromoBannerImage(String promoBannerImage) {
        this.promoBannerImage = promoBannerImage;
    }

    @Override
    public String toString() {
        // Prints the three fields in declaration order, quoting each value, so a banner built from
        // an image alone shows keyword='null'.
        final StringBuilder sb = new StringBuilder("PromoBanner{");
        sb.append("promoBanner='").append(promoBanner).append('\'');
        sb.append(", promoBannerImage='").append(promoBannerImage).append('\'');
        sb.append(", keyword='").append(keyword).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
