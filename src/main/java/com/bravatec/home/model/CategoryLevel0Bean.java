/*
 * Plain serializable holder for one top-level category: a numeric id, a display name and an image
 * URL, read and written only through the getters and setters. A bean made with the no-argument
 * constructor has id 0 and null strings until the setters fill it in.
 */
package com.bravatec.home.model;

import java.io.Serializable;

public final class CategoryLevel0Bean implements Serializable {

    private int tlc_id;

    private String tlc_name;

    private String image_url;

    public CategoryLevel0Bean() {
    }

    /**
     * Sets only the name, so the id stays 0 and the image URL null until setTlcId and setImageUrl
     * are called.
     */
    public CategoryLevel0Bean(String tlc_name) {
        this.tlc_name = tlc_name;
        this.image_url = null;
    }

    public final int getTlcId() {
        return tlc_id;
    }

    public final void setTlcId(int tlc_id) {
        this.tlc_id = tlc_id;
    }

    public final void setTlcName(String tlc_name) {
        this.tlc_name = tlc_name;
    }

    public final String getTlcName() {
        return tlc_name;
    }

    public final void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public final String getImageUrl() {
        return image_url;
    }

    @Override
    public final String toString() {
        return "CategoryLevel0Bean{" +
                "tlc_id=" + tlc_id +
                ", tlc_name='" + tlc_name + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
