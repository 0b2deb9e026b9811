package com.bravatec.search.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravatec.home.model.ImageLabel;

import java.io.Serializable;
import java.util.Arrays;

/*
 * SearchResponseBean used as response to the part search request
 */
public final class SearchResponseBean extends ImageLabel implements Serializable {

    /**
     * Every field here is a String, including prices, counts and rating, and callers parse them as
     * needed. Only setters are exposed for id, categoryName, core, handling, manufacturing,
     * shipping, specialPrice, yousavePrice and the rewards messages, so toString is the only place
     * these are read.
     */
    private String id;

    /**
     * The Name.
     */
    private String name;
    private String categoryName;
    private String rating;
    private String brand;
    private String imageUrl;

    /**
     * priceRange and totalNoRecords have no accessors in this class, so they only show up in
     * toString.
     */
    private String[] priceRange;
    private String listPrice;
    private String core;
    private String handling;
    private String manufacturing;
    private String totalNoRecords;

    private String productId;
    private String sku;
    private String apwRewardsMsg0;
    private String apwRewardsMsg1;
    private String apwRewardsErrorMsg;
    private String shipping;
    private String specialPrice;
    private String regularPrice;
    private String yousavePrice;
    /**
     * These view-state fields have no accessors here. They stay at their defaults unless changed
     * some other way.
     */
    private boolean lastItem = false; // whether this is the last item of the response list
    /**
     * ImageView and ProgressBar are Android views and not Serializable. Serializing this bean
     * while either one is set fails with NotSerializableException.
     */
    private ImageView imageView = null; // image view of the product
    private ProgressBar progressBar; // progress bar of the product
    private boolean itemVisible = false; // whether the item is currently visible on screen
    private String reviewCount;

    /**
     * The ImageLabel label is backed by imageUrl, so setLabel and getLabel read and write the
     * image URL field directly.
     */
    @Override
    public final String getLabel() {
        return imageUrl;
    }

    @Override
    public final void setLabel(final String label) {
        this.imageUrl = label;
    }

    /**
     * Gets reviewCount.
     *
     * @return Value of reviewCount.
     */
    public final String getReviewCount() {
        return reviewCount;
    }

    /**
     * Sets new reviewCount.
     *
     * @param reviewCount New value of reviewCount.
     */
    public final void setReviewCount(final String reviewCount) {
        this.reviewCount = reviewCount;
    }


    /**
     * Gets name.
     *
     * @return Value of name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets new id.
     *
     * @param id New value of id.
     */
    public final void setId(final String id) {
        this.id = id;
    }

    /**
     * Gets rating.
     *
     * @return Value of rating.
     */
    public final String getRating() {
        return rating;
    }

    /**
     * Sets new name.
     *
     * @param name New value of name.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets brand.
     *
     * @return Value of brand.
     */
    public final String getBrand() {
        return brand;
    }

    /**
     * Sets new categoryName.
     *
     * @param categoryName New value of categoryName.
     */
    public final void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Gets listPrice.
     *
     * @return Value of listPrice.
     */
    public final String getListPrice() {
        return listPrice;
    }

    /**
     * Sets new rating.
     *
     * @param rating New value of rating.
     */
    public final void setRating(final String rating) {
        this.rating = rating;
    }

    /**
     * Gets regularPrice.
     *
     * @return Value of regularPrice.
     */
    public final String getRegularPrice() {
        return regularPrice;
    }

    /**
     * Sets new brand.
     *
     * @param brand New value of brand.
     */
    public final void setBrand(final String brand) {
        this.brand = brand;
    }

    /**
     * Gets productId.
     *
     * @return Value of productId.
     */
    public final String getProductId() {
        return productId;
    }

    /**
     * Sets new listPrice.
     *
     * @param listPrice New value of listPrice.
     */
    public final void setListPrice(final String listPrice) {
        this.listPrice = listPrice;
    }

    /**
     * Gets sku.
     *
     * @return Value of sku.
     */
    public final String getSku() {
        return sku;
    }

    /**
     * Sets new core.
     *
     * @param core New value of core.
     */
    public final void setCore(final String core) {
        this.core = core;
    }

    /**
     * Sets new handling.
     *
     * @param handling New value of handling.
     */
    public final void setHandling(final String handling) {
        this.handling = handling;
    }

    /**
     * Sets new manufacturing.
     *
     * @param manufacturing New value of manufacturing.
     */
    public final void setManufacturing(final String manufacturing) {
        this.manufacturing = manufacturing;
    }

    /**
     * Sets new shipping.
     *
     * @param shipping New value of shipping.
     */
    public final void setShipping(final String shipping) {
        this.shipping = shipping;
    }

    /**
     * Sets new specialPrice.
     *
     * @param specialPrice New value of specialPrice.
     */
    public final void setSpecialPrice(final String specialPrice) {
        this.specialPrice = specialPrice;

    }

    /**
     * Sets new regularPrice.
     *
     * @param regularPrice New value of regularPrice.
     */
    public final void setRegularPrice(final String regularPrice) {
        this.regularPrice = regularPrice;
    }

    /**
     * Sets new yousavePrice.
     *
     * @param yousavePrice New value of yousavePrice.
     */
    public final void setYousavePrice(final String yousavePrice) {
        this.yousavePrice = yousavePrice;
    }

    /**
     * Sets new productId.
     *
     * @param productId New value of productId.
     */
    public final void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     * Sets new sku.
     *
     * @param sku New value of sku.
     */
    public final void setSku(final String sku) {
        this.sku = sku;
    }

    /**
     * Sets new apwRewardsMsg0.
     *
     * @param apwRewardsMsg0 New value of apwRewardsMsg0.
     */
    public final void setApwRewardsMsg0(final String apwRewardsMsg0) {
        this.apwRewardsMsg0 = apwRewardsMsg0;
    }

    /**
     * Sets new apwRewardsMsg1.
     *
     * @param apwRewardsMsg1 New value of apwRewardsMsg1.
     */
    public final void setApwRewardsMsg1(final String apwRewardsMsg1) {
        this.apwRewardsMsg1 = apwRewardsMsg1;
    }

    /**
     * Sets new apwRewardsErrorMsg.
     *
     * @param apwRewardsErrorMsg New value of apwRewardsErrorMsg.
     */
    public final void setApwRewardsErrorMsg(final String apwRewardsErrorMsg) {
        this.apwRewardsErrorMsg = apwRewardsErrorMsg;
    }

    /**
     * The prefixed labels, such as mId and mName, do not match the field names. Any log parsing
     * must key on these labels, not on the fields.
     */
    @Override
    public final String toString() {
        return "SearchResponseBean{"
                + "mId='" + id + '\''
                + ", mName='" + name + '\''
                + ", mCategory_Name='" + categoryName + '\''
                + ", mRating='" + rating + '\''
                + ", mBrand='" + brand + '\''
                + ", mImageUrl='" + imageUrl + '\''
                + ", mPrice_Range=" + Arrays.toString(priceRange)
                + ", mListPrice='" + listPrice + '\''
                + ", mCore='" + core + '\''
                + ", mHandling='" + handling + '\''
                + ", mManufacturing='" + manufacturing + '\''
                + ", mTotalNoRecords='" + totalNoRecords + '\''
                + ", mProductId='" + productId + '\''
                + ", mSku='" + sku + '\''
                + ", mAPWRewardsMsg0='" + apwRewardsMsg0 + '\''
                + ", mAPWRewardsMsg1='" + apwRewardsMsg1 + '\''
                + ", mAPWRewardsErrorMsg='" + apwRewardsErrorMsg + '\''
                + ", mShipping='" + shipping + '\''
                + ", mSpecialPrice='" + specialPrice + '\''
                + ", mRegularPrice='" + regularPrice + '\''
                + ", mYouSavePrice='" + yousavePrice + '\''
                + ", isLastItem=" + lastItem
                + ", imageView=" + imageView
                + ", mProgressBar=" + progressBar
                + ", isItemVisible=" + itemVisible
                + ", mReviewCount='" + reviewCount + '\''
                + '}';
    }
}
