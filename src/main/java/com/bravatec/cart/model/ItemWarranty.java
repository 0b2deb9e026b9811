package com.bravatec.cart.model;

import java.io.Serializable;

/**
 * Warranty option for a cart item. Every field starts as "" and there are no getters or toString,
 * so the values are only stored here.
 */
public final class ItemWarranty implements Serializable {
    private String warrantyCode = "";
    private String warrantyRate = "";
    private String warrantyAmount = "";
    private String warrantyTotalAmount = "";
    private String warrantyTitle = "";

    /**
     * Stores the value as given, even null.
     */
    public final void setWarrantyCode(String str) {
        this.warrantyCode = str;
    }

    public final void setWarrantyRate(String str) {
        this.warrantyRate = str;
    }

    public final void setWarrantyAmount(String str) {
        this.warrantyAmount = str;
    }

    public final void setWarrantyTotalAmount(String str) {
        this.warrantyTotalAmount = str;
    }

    public final void setWarrantyTitle(String str) {
        this.warrantyTitle = str;
    }
}
