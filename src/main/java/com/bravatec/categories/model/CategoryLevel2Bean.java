/*
 * Holds one subcategory record parsed from a server response: subcategory, category and top-level
 * names plus an image address. It is Serializable so a list of these beans can travel in a Bundle;
 * only the subcategory name and image address have getters.
 */
package com.bravatec.categories.model;

import java.io.Serializable;

public final class CategoryLevel2Bean implements Serializable {
    private String imageUrl;
    private String categoryName;
    /**
     * Filled from "wpn_tl_name"; categoryName comes from "wpn_cat_name" and subCategoryName from
     * "wpn_scat_name".
     */
    private String tlcName;
    private String subCategoryName;

    /**
     * @return string
     */
    public final String getSubCategoryName() {
        return subCategoryName;
    }

    /**
     * @param subCategoryName name
     */
    public final void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    /**
     * @return string
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param categoryName categoryname
     */
    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * @param tlcName tlcname
     */
    public final void setTlcName(String tlcName) {
        this.tlcName = tlcName;
    }

    /**
     * @param imageUrl imageurl
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
