/*
 * Serializable ship-date record for one SKU: brand, delivery date, source zip, vendor, service
 * level, lead time, transit days, stock and status. Only the SKU and delivery date have getters
 * and the class has no setters, so the other fields are visible only through toString.
 */
package com.bravatec.checkout.model;

import java.io.Serializable;

/**
 * This class is used for get the response of ship date Response
 */
public final class ShipDateResponseData implements Serializable
{
    private String sKU;
    private String brandText;
    private String deliveryDate;
    private String sourceZipcode;
    private String vendorName;
    private String serviceLevel;
    /**
     * The int fields default to 0 when never assigned, so a 0 here can't be told apart from an
     * absent value.
     */
    private int leadTime;
    private int transitDays;
    private int stock;
    private String status;

    public ShipDateResponseData()
    {

    }

    /**
     * The getter is named getSku but returns the field sKU.
     */
    public final String getSku()
    {
        return sKU;
    }

    public final String getDeliveryDate()
    {
        return deliveryDate;
    }

    @Override
    public final String toString()
    {
        return "ShipDateResponseData{"
                + "sKU='" + sKU + '\''
                + ", brandText='" + brandText + '\''
                + ", deliveryDate='" + deliveryDate + '\''
                + ", sourceZipcode='" + sourceZipcode + '\''
                + ", vendorName='" + vendorName + '\''
                + ", serviceLevel='" + serviceLevel + '\''
                + ", leadTime=" + leadTime
                + ", transitDays=" + transitDays
                + ", stock=" + stock
                + ", status='" + status + '\''
                + '}';
    }
}
