/*
 * Holds one top-level category record built from a server response: its id, top-level id, name and
 * image address. It is Serializable so that a list of these beans can be put into an Android
 * Bundle with putSerializable and handed from the response callback to the fetcher and on to its
 * caller.
 */
package com.bravatec.categories.model;

import java.io.Serializable;

public final class CategoryLevel1Bean implements Serializable {

    /**
     * Filled from the "tlc_id" field of a response record; categoryId below comes from "cat_id".
     */
    private int tlcId;
    private String imageUrl;
    private String categoryName;

    private int categoryId;

    /**
     * @return int
     */
    public final int getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId categoryid
     */
    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * set category name
     *
     * @param categoryName name
     */
    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return int
     */
    public final int getTlcId() {
        return tlcId;
    }

    /**
     * @param tlcId tlc id
     */
    public final void setTlcId(int tlcId) {
        this.tlcId = tlcId;
    }

    /**
     * @param imageUrl imageurl
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return string
     */
    public final String getCategoryName() {
        return categoryName;
    }

    /**
     * @return string
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * Names are shown in the output order, which differs from the field order: categoryId,
     * imageUrl, tlcId, then categoryName in single quotes; for example
     * CategoryLevel1Bean{categoryId=7, imageUrl=null, tlcId=3, categoryName='Tools'}.
     */
    @Override
    public final String toString() {
        return new StringBuilder()
                .append("CategoryLevel1Bean{")
                .append("categoryId=").append(categoryId)
                .append(", imageUrl=").append(imageUrl)
                .append(", tlcId=").append(tlcId)
                .append(", categoryName='").append(categoryName).append('\'')
                .append('}').toString();
    }
}
