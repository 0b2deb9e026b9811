/*
 * Serializable record for one cart line, as a subclass of BaseBean. It combines product and price
 * data, warranty choices and references to the row's ProgressBar and ImageView. There are only
 * plain accessors plus clearUpdated; quantities, prices and warranty amounts are stored as
 * Strings, with productPrice wrapped in a ValueWrapper.
 */
package com.bravatec.cart.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravatec.productdetail.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * None of the methods shown here use anything inherited from BaseBean.
 */
public final class CartItem extends BaseBean implements Serializable {
    private String orderItemId;
    private String orderId;
    private String productId;
    /**
     * quantity and listPrice are Strings, so arithmetic on them needs parsing by the caller; no
     * value is checked here.
     */
    private String quantity;
    private String listPrice;
    private String displayTitle;
    private String productText;
    /**
     * Of the four single-warranty fields only itemWarrantyAmount has a getter; the other three are
     * set but read back only through toString.
     */
    private String itemWarrantyCode;
    private String itemWarrantyRate;
    private String itemWarrantyAmount;
    private String itemWarrantyTotalAmount;
    /**
     * itemWarranties is stored by reference from its setter and has no getter.
     */
    private ArrayList<ItemWarranty> itemWarranties;
    /**
     * imageThumbUrl has a getter, but imageUrl can only be set.
     */
    private String imageThumbUrl;
    private String imageUrl;
    /**
     * isChecked, progressBar, isLastItem, imageView and isItemVisible have no accessors in this
     * class, so they keep their initial values and show up only in toString.
     */
    private boolean isChecked;
    /**
     * hasUpdated can only be reset by clearUpdated; no method here sets it to true.
     */
    private boolean hasUpdated;
    private ProgressBar progressBar;
    private boolean isLastItem = false;
    private ImageView imageView = null;
    private boolean isItemVisible = false;
    private String shippingFactor;
    /**
     * tempQuantity starts as the string "0" and has no accessor, so toString reports it as '0'.
     */
    private String tempQuantity = "0";
    private String skuNo;
    private String brandText;
    /**
     * productPrice has both accessors but is not printed by toString, and neither are imageUrl,
     * itemDescription or itemStatus.
     */
    private ValueWrapper productPrice;
    private String itemDescription;
    private String itemStatus;

    public final String getProductText() {
        return this.productText;
    }

    public final void setItemWarranties(ArrayList<ItemWarranty> itemWarranties) {
        this.itemWarranties = itemWarranties;
    }

    public final void setProductText(String productText) {
        this.productText = productText;
    }

    public final void setProductPrice(ValueWrapper productPrice) {
        this.productPrice = productPrice;
    }

    public final String getSkuNo() {
        return this.skuNo;
    }

    public final void setSkuNo(String skuNo) {
        this.skuNo = skuNo;
    }

    public final String getBrandText() {
        return this.brandText;
    }

    public final void setBrandText(String brandText) {
        this.brandText = brandText;
    }

    public final String getShippingFactor() {
        return this.shippingFactor;
    }

    public final void setShippingFactor(String shippingFactor) {
        this.shippingFactor = shippingFactor;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final String getListPrice() {
        return this.listPrice;
    }

    public final void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public final String getDisplayTitle() {
        return this.displayTitle;
    }

    public final void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public final String getItemWarrantyAmount() {
        return this.itemWarrantyAmount;
    }

    public final void setItemWarrantyCode(String itemWarrantyCode) {
        this.itemWarrantyCode = itemWarrantyCode;
    }

    public final String getOrderItemId() {
        return this.orderItemId;
    }

    public final void setItemWarrantyRate(String itemWarrantyRate) {
        this.itemWarrantyRate = itemWarrantyRate;
    }

    /**
     * Only clears the flag; quantity and tempQuantity are left untouched.
     */
    public final void clearUpdated() {
        this.hasUpdated = false;
    }

    public final void setItemWarrantyAmount(String itemWarrantyAmount) {
        this.itemWarrantyAmount = itemWarrantyAmount;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public final ValueWrapper getProductPrice() {
        return this.productPrice;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getItemDescription() {
        return this.itemDescription;
    }

    public final void setItemWarrantyTotalAmount(String itemWarrantyTotalAmount) {
        this.itemWarrantyTotalAmount = itemWarrantyTotalAmount;
    }

    public final String getItemStatus() {
        return this.itemStatus;
    }

    public final void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public final String getImageThumbUrl() {
        return this.imageThumbUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public final void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * toString prints the ProgressBar and ImageView through their own toString and quotes each
     * String, so null values appear as 'null'.
     */
    @Override
    public final String toString() {
        return "CartItemBean{orderItemId='" + this.orderItemId + '\'' + ", orderId='" + this.orderId + '\'' + ", productId='" + this.productId + '\'' + ", quantity='" + this.quantity + '\'' + ", listPrice='" + this.listPrice + '\'' + ", displayTitle='" + this.displayTitle + '\'' + ", product_text='" + this.productText + '\'' + ", itemWarrantyCode='" + this.itemWarrantyCode + '\'' + ", itemWarrantyRate='" + this.itemWarrantyRate + '\'' + ", itemWarrantyAmount='" + this.itemWarrantyAmount + '\'' + ", itemWarrantyTotalAmount='" + this.itemWarrantyTotalAmount + '\'' + ", itemWarrantyAL=" + this.itemWarranties + ", imageThumbUrl='" + this.imageThumbUrl + '\'' + ", isChecked=" + this.isChecked + ", hasUpdated=" + this.hasUpdated + ", mProgressBar=" + this.progressBar + ", isLastItem=" + this.isLastItem + ", imageView=" + this.imageView + ", isItemVisible=" + this.isItemVisible + ", shippingFactor='" + this.shippingFactor + '\'' + ", tempQuantity='" + this.tempQuantity + '\'' + ", skuNo='" + this.skuNo + '\'' + ", brandText='" + this.brandText + '\'' + '}';
    }
}
