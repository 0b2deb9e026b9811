/*
 * Serializable holder for one wishlist entry's product data, filled through setters and read
 * through getters. The wishlist screen marks an entry with check() when it is sent to the cart,
 * and later reads isChecked() to pick entries for cart analytics.
 */
package com.bravatec.wishlist.item;

import com.bravatec.productdetail.model.BaseBean;

import java.io.Serializable;

public final class WishlistItemBean extends BaseBean implements Serializable
{
    private String sku;
    private String brandName;
    private String title;
    private String imageUrl;
    private String price;
    private String id;
    private String pid;
    /**
     * Starts false and can only become true through check(); nothing in this class clears it
     * again.
     */
    private boolean checked = false;
    private boolean addedToCart = false;

    public final String getBrandName()
    {
        return brandName;
    }

    public final void setBrandName(String pBrandName)
    {
        brandName = pBrandName;
    }

    public final String getSku()
    {
        return sku;
    }

    public final void setSku(String pSku)
    {
        sku = pSku;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String pTitle)
    {
        title = pTitle;
    }

    public final String getImageUrl()
    {
        return imageUrl;
    }

    public final void setImageUrl(String pImageUrl)
    {
        imageUrl = pImageUrl;
    }

    public final String getPid()
    {
        return pid;
    }

    public final void setPid(String pPid)
    {
        pid = pPid;
    }

    public final String getPrice()
    {
        return price;
    }

    public final void setPrice(String pPrice)
    {
        price = pPrice;
    }

    public final void setId(String pId)
    {
        id = pId;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    /**
     * One-way flag: calling it twice has the same effect as once, and a fresh or newly loaded bean
     * is needed to get false back.
     */
    public final void check()
    {
        checked = true;
    }

    public final String getId()
    {
        return id;
    }

    /**
     * Prints all nine fields, the two flags included, for logging.
     */
    @Override
    public final String toString()
    {
        return "CompareProductItemBean{" +
                "pSku='" + sku + '\'' +
                ", pBrandName='" + brandName + '\'' +
                ", pTitle='" + title + '\'' +
                ", pImageUrl='" + imageUrl + '\'' +
                ", pPid='" + pid + '\'' +
                ", pPrice='" + price + '\'' +
                ", id='" + id + '\'' +
                ", pIsChecked=" + checked +
                ", isAddedInCart=" + addedToCart +
                '}';
    }

}
