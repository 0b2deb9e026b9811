/*
 * Serializable shipping option holding a method, a display label and the total shipping cost as a
 * float.
 */
package com.bravatec.checkout.model;

import java.io.Serializable;

/**
 * This class holds a shipping method of the response
 */
public final class ShippingMethodResponseBean implements Serializable
{
    private String method;
    /**
     * A float holds the total, so decimal amounts may not be exact.
     */
    private float totalShipping;
    private String label;

    public final String getLabel()
    {
        return label;
    }

    public final void setTotalShipping(float totalShipping)
    {
        this.totalShipping = totalShipping;
    }


    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final String getMethod()
    {
        return method;
    }

    public final void setMethod(String method)
    {
        this.method = method;
    }

    public final float getTotalShipping()
    {
        return totalShipping;
    }

    @Override
    public final String toString()
    {
        // The output names totalShipping as "total_shipping" and leaves out the label.
        return "ShippingMethodResponseBean [method=" + method + ", total_shipping=" + totalShipping + "]";
    }
}
