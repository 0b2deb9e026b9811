/*
 * Serializable holder for one warranty option, filled through setters and kept in CartItem's
 * itemWarranties list.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

public final class ItemWarranty implements Serializable {
    /**
     * All five fields start as empty strings and the class has no getters or toString, so values
     * set here cannot be read back through this class.
     */
    private String warrantyCode = "";
    private String warrantyRate = "";
    private String warrantyAmount = "";
    private String warrantyTotalAmount = "";
    private String warrantyTitle = "";

    public final void setWarrantyCode(String warrantyCode) {
        this.warrantyCode = warrantyCode;
    }

    public final void setWarrantyRate(String warrantyRate) {
        this.warrantyRate = warrantyRate;
    }

    public final void setWarrantyAmount(String warrantyAmount) {
        this.warrantyAmount = warrantyAmount;
    }

    public final void setWarrantyTotalAmount(String warrantyTotalAmount) {
        this.warrantyTotalAmount = warrantyTotalAmount;
    }

    public final void setWarrantyTitle(String warrantyTitle) {
        this.warrantyTitle = warrantyTitle;
    }
}
