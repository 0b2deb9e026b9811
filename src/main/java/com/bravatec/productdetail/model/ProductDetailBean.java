package com.bravatec.productdetail.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class representing Product Details in Product Detail screen. Each instance of the class corresponds to a single
 * product and provides details regarding Brand, MfgNumber,Name,PId,Brand,Part,Notes, Url's (scene7) and Prices
 * Universal, Combo flags and Reward points information.
 *
 */
public final class ProductDetailBean extends BaseBean implements Serializable {

    /**
     * Represents Id corresponding to a product
     */
    private String id;

    /**
     * Represents a unique identified of a product in database (Key)
     */
    private String sku;

    /**
     * Represents Manufacturing Number of a product.
     */
    private String mfgNumber;

    /**
     * Represents Full Name of a product.
     */
    private String name;

    /**
     * Represents the PId of a product
     */
    private String pId;

    /**
     * Represents Brand of a product.
     */
    private String brand;

    /**
     * Represents CatalogNumber information correspodning to a product.
     */
    private String part;

    /**
     * Represents Notes regarding a Product.
     */
    private String notes;

    /**
     * Represents Manufacturing Info about a Product.
     */
    private String manufacturerInfo;

    /**
     * Represents Url regarding Sence7 image with Small dimensions.
     */
    private String webUrl;

    /**
     * Represents Picture representing Brand of the Product.
     */
    private String brandInfo;

    /**
     * Represents Reward points message
     */
    private String apwRewardsMsg0;

    /**
     * Represents Reward points message
     */
    private String apwRewardsMsg1;

    /**
     * Represents Reward points message
     */
    private String apwRewardsProductErrorMsg;

    /**
     * Flag representing Product to be Universal or Not.
     */
    private boolean universal;

    /**
     * Collection Attribute containing complete information regarding a product. Information being in form of key value
     * pairs like color, size etc.
     */
    private HashMap<String, String> productAttributes;

    /**
     * Flag representing whether a product is Combo product or not.
     */
    private boolean combos;

    /**
     * Represents Year Range in which product is compatible.
     */
    private String yearRange;

    /**
     * Represents sub Model Range in which product is compatible.
     */
    private String subModelRange;

    /**
     * Collection attribute representing Scene7 Picture Urls (Small,Medium,Large,Xlarge and Thumbnail)
     */
    private ArrayList<ProductScene7UrlBean> scene7Beans;

    /**
     * Represents price details a product.
     */
    private String shipping;

    /**
     * Represents price details a product.
     */
    private String handling;

    /**
     * Represents price details a product.
     */
    private String listPrice;

    /**
     * Represents price details a product.
     */
    private String corePrice;

    /**
     * Represents price details a product.
     */
    private String regularPrice;

    /**
     * Represents price details a product.
     */
    private String shippingFactor;

    /**
     * Represents scene 7 Url's catalog information corresponding to a product
     */
    private String productId;

    /**
     * Represents scene 7 Url's catalog information corresponding to a product
     */
    private String urlProduct;

    /**
     * Represents scene 7 Url's catalog information corresponding to a product
     */
    private String urlBrand;

    /**
     * Represents scene 7 Url's catalog information corresponding to a product
     */
    private String scene7Flag;

    /**
     * Represents scene 7 Url's catalog information corresponding to a product
     */
    private String scene7Image;

    /**
     * Represents Brand Product information regarding Sku corresponding to a product
     */
    private String brandSku;

    /**
     * Represents Price details of a Product.
     */
    private String specialPrice;


    /**
     * Represents SaveAmount details of the product.
     */
    private String saveAmount;

    /**
     * Represents Save Percentage details of the product.
     */
    private String savePercent;

    /**
     * Represents star Rating details(over 5) about the product based on customer reviews.
     */
    private String reviewRating;

    /**
     * Represents ReviewCount for a Produt based on Review contained under product id
     */
    private String reviewCount;

    /**
     * Setter to ShippingFactor of a Product.
     *
     * @param shippingFactor String parameter to set shippingFactor private variable
     */
    public void setShippingFactor(final String shippingFactor) {
        // shippingFactor has no getter here; it is read only by toString.
        this.shippingFactor = shippingFactor;
    }

    /**
     * Getter to Star Rating details (over 5) about the product based on customer reviews.
     *
     * @return The value of the private variable reviewRating
     */
    public String getReviewRating() {
        // Kept as a string; callers must parse it and handle null or empty.
        return reviewRating;
    }

    /**
     * Setter to Star Rating details (over 5) about the product based on customer reviews.
     *
     * @param reviewRating Sting parameter to set reviewRating private variable
     */
    public void setReviewRating(final String reviewRating) {
        this.reviewRating = reviewRating;
    }

    /**
     * Getter to ReviewCount for a Produt based on Review contained under product id.
     *
     * @return The value of the private variable reviewCount
     */
    public String getReviewCount() {
        return reviewCount;
    }


    /**
     * Setter to ReviewCount for a product based on Review contained under product id.
     *
     * @param reviewCount String parameter to set reviewCount private variable
     */
    public void setReviewCount(final String reviewCount) {
        // Kept as a string, so a count of zero and a missing count are different values.
        this.reviewCount = reviewCount;
    }

    /**
     * Setter to WebUrl containing Sence7 image with Small dimensions.
     *
     * @param webUrl String parameter to set webUrl private variable
     */
    public void setWebUrl(String webUrl) {
        // Stored as given with no checks.
        this.webUrl = webUrl;
    }

    /**
     * Setter to ApwRewardsMsg0 containing Reward Points information
     *
     * @param reward0 String parameter to set apwRewardsMsg0 private variable
     */
    public void setApwRewardsMsg0(String reward0) {
        // The reward messages have setters. Only apwRewardsMsg1 has a getter.
        this.apwRewardsMsg0 = reward0;
    }

    /**
     * Setter to ApwRewardsMsg1 containing Reward Points information
     *
     * @param reward1 String parameter to set apwRewardsMsg1 private variable
     */
    public void setApwRewardsMsg1(String reward1) {
        this.apwRewardsMsg1 = reward1;
    }

    /**
     * Setter to ApwRewardsProductErrorMsg containing Reward Points information
     *
     * @param rewardProductError String parameter to set apwRewardsProductErrorMsg private variable
     */
    public void setApwRewardsProductErrorMsg(String rewardProductError) {
        // No getter is declared; toString is the only reader.
        this.apwRewardsProductErrorMsg = rewardProductError;
    }

    /**
     * Setter to BrandInfo containing product Image
     *
     * @param brandInfo String parameter to set brandInfo private variable
     */
    public void setBrandInfo(String brandInfo) {
        // Returned as given by getBrandInfo.
        this.brandInfo = brandInfo;
    }

    /**
     * Getter to Id of the product
     *
     * @return The value of the private variable id
     */
    public String getId() {
        // Null until setId is called.
        return id;
    }

    /**
     * Setter to YearRange of a Product
     *
     * @param yearRange String parameter to set yearRange private variable
     */
    public void setYearRange(String yearRange) {
        // yearRange has no getter; only toString reads it.
        this.yearRange = yearRange;
    }

    /**
     * Setter to Scene7Url's Beans containing small, medium, large, Xlarge and Thumbnail to Collection private variable
     * scene7Beans
     *
     * @param scene7Beans ArrayList<ProductScene7UrlBean> parameter to set scene7Beans private variable
     */
    public void setScene7Beans(ArrayList<ProductScene7UrlBean> scene7Beans) {
        // The list reference is stored, not copied, so later changes to it show through
        // getScene7Beans.
        this.scene7Beans = scene7Beans;
    }

    /**
     * Setter to ProductAttributes such as color, size etc.
     *
     * @param productAttributes HashMap<String, String> parameter to set productAttributes private map
     */
    public void setProductAttributes(HashMap<String, String> productAttributes) {
        // The map reference is stored, not copied.
        this.productAttributes = productAttributes;
    }

    /**
     * Setter to Combos flag of a Product
     *
     * @param combos boolean parameter to set combos private flag
     */
    public void setCombos(boolean combos) {
        // Defaults to false until set.
        this.combos = combos;
    }

    /**
     * Getter to Stock Keeping Unit of a Store (Key)
     *
     * @return The value of the private variable sku
     */
    public String getSku() {
        // Separate from brandSku and from InventoryBean's sku.
        return sku;
    }

    /**
     * Setter to SubModule Range of a product contained by YearRange
     *
     * @param subModelRange String parameter to set subModelRange private variable
     */
    public void setSubModelRange(String subModelRange) {
        // subModelRange has no getter; only toString reads it.
        this.subModelRange = subModelRange;
    }

    /**
     * Setter to set Universal Flag to a product to be Universal or not.
     *
     * @param universal boolean parameter to set universal private flag
     */
    public void setUniversal(boolean universal) {
        // Defaults to false until set.
        this.universal = universal;
    }

    /**
     * Getter to Manufacturing Number of a Product
     *
     * @return The value of the private variable mfgNumber
     */
    public String getMfgNumber() {
        return mfgNumber;
    }

    /**
     * Setter to id of the product
     *
     * @param id String parameter to set id private variable
     */
    public void setId(String id) {
        // id, productId and pId are three separate fields, each set independently.
        this.id = id;
    }

    /**
     * Getter to Full Name of a product.
     *
     * @return The value of the private variable name
     */
    public String getName() {
        return name;
    }

    /**
     * Setter to store Sku corresponding to the product
     *
     * @param sku String parameter to set sku private variable
     */
    public void setSku(final String sku) {
        // Stored as given with no checks.
        this.sku = sku;
    }

    /**
     * Getter to Brand information of a product.
     *
     * @return The value of the private variable brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Setter to Manufacturing Number of the product.
     *
     * @param mfgNumber String parameter to set mfgNumber private variable
     */
    public void setMfgNumber(final String mfgNumber) {
        this.mfgNumber = mfgNumber;
    }

    /**
     * Getter to CatalogNumber information correspodning to a product.
     *
     * @return The value of the private variable part
     */
    public String getPart() {
        // Holds the catalog number under the name part.
        return part;
    }

    /**
     * Setter to Full Name of the product.
     *
     * @param name String parameter to set name private variable
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Getter to Notes Information of a Product.
     *
     * @return The value of the private variable notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Setter to the PId of a product.
     *
     * @param pId String parameter to set pId private variable
     */
    public void setPId(String pId) {
        // pId has no getter; only toString reads it.
        this.pId = pId;
    }

    /**
     * Getter to ProductUrl information representing bigger imgage of a product
     *
     * @return The value of the private variable urlProduct
     */
    public String getUrlProduct() {
        return urlProduct;
    }

    /**
     * Setter to Brand information of a product.
     *
     * @param brand String parameter to set brand private variable
     */
    public void setBrand(final String brand) {
        this.brand = brand;
    }

    /**
     * Getter to Flag representing if scene7 url's of a product available or not.
     *
     * @return The value of the private variable scene7Flag
     */
    public String getScene7Flag() {
        // A string, not a boolean. Callers compare its text.
        return scene7Flag;
    }

    /**
     * Setter to CatalogNumber information of a Product.
     *
     * @param part String parameter to set part private variable
     */
    public void setPart(final String part) {
        this.part = part;
    }

    /**
     * Getter to Brand Product information regarding Sku corresponding to a product
     *
     * @return The value of the private variable brandSku
     */
    public String getBrandSku() {
        return brandSku;
    }

    /**
     * Setter to Notes information of a Product.
     *
     * @param notes String parameter to set notes private variable
     */
    public void setNotes(final String notes) {
        this.notes = notes;
    }

    /**
     * Getter to Productid corresponding to a Product.
     *
     * @return The value of the private variable productId
     */
    public String getProductId() {
        // This field is separate from id and from pId.
        return productId;
    }

    /**
     * Setter to ProductUrl information representing bigger imgage of a product
     *
     * @param urlProduct String parameter to set urlProduct private variable
     */
    public void setUrlProduct(String urlProduct) {
        // Stored as given with no checks.
        this.urlProduct = urlProduct;
    }

    /**
     * Getter to BrandUrl information to represent BrandImage of a product.
     *
     * @return The value of the private variable urlBrand
     */
    public String getUrlBrand() {
        return urlBrand;
    }

    /**
     * Setter to Flag representing if scene7 url's of a product available or not.
     *
     * @param scene7Flag String parameter to set scene7Flag private variable
     */
    public void setScene7Flag(String scene7Flag) {
        this.scene7Flag = scene7Flag;
    }

    /**
     * Getter to RegularPrice of a Product
     *
     * @return The value of the private variable regularPrice
     */
    public String getRegularPrice() {
        // regularPrice, listPrice and specialPrice are separate strings, and nothing links them.
        return regularPrice;
    }

    /**
     * Setter to Big,Medium,Small,Thumbimage Id respresent a pictorial Image (Scene7Image)
     *
     * @param scene7Image String parameter to set scene7Image private variable
     */
    public void setScene7Image(String scene7Image) {
        // scene7Image has no getter; only toString reads it.
        this.scene7Image = scene7Image;
    }

    /**
     * Getter to ListPrice information of a Product.
     *
     * @return The value of the private variable listPrice
     */
    public String getListPrice() {
        return listPrice;
    }

    /**
     * Setter to Brand Product information regarding Sku corresponding to a product
     *
     * @param brandSku String parameter to set brandSku private variable
     */
    public void setBrandSku(String brandSku) {
        // Stored as given with no checks.
        this.brandSku = brandSku;
    }

    /**
     * Setter to Manufacturing Information of a Product.
     *
     * @param manufacturerInfo String parameter to set manufacturerInfo private variable
     */
    public void setManufacturerInfo(String manufacturerInfo) {
        // manufacturerInfo has no getter; only toString reads it.
        this.manufacturerInfo = manufacturerInfo;
    }

    /**
     * Setter to Productid corresponding to a Product.
     *
     * @param productId String parameter to set productId private variable
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Setter to BrandUrl information to represent BrandImage of a product.
     *
     * @param urlBrand String parameter to set urlBrand private variable
     */
    public void setUrlBrand(String urlBrand) {
        this.urlBrand = urlBrand;
    }

    /**
     * Getter to Collection Attribute including complete information of a product like color, size etc.
     *
     * @return The value of the private variable productAttributes
     */
    public HashMap<String, String> getProductAttributes() {
        // The live map is returned, so callers can change this bean's attributes.
        return productAttributes;
    }

    /**
     * Setter to Price of a Product.
     *
     * @param specialPrice String parameter to set specialPrice private variable
     */
    public void setSpecialPrice(String specialPrice) {
        // specialPrice has no getter; only toString reads it.
        this.specialPrice = specialPrice;
    }

    /**
     * Getter to Combos flag of a Product.
     *
     * @return True if product is Combo, False otherwise
     */
    public boolean getCombos() {
        // Uses a get prefix rather than is, so bean tools keyed to boolean getters may miss it.
        return combos;
    }


    /**
     * Setter to SaveAmount of the Product.
     *
     * @param saveAmount String parameter to set saveAmount private variable
     */
    public void setSaveAmount(String saveAmount) {
        // saveAmount and savePercent are not derived from the prices. Each holds whatever string
        // was set.
        this.saveAmount = saveAmount;
    }

    /**
     * Getter to flag representing if a prodcut is Universal or Not.
     *
     * @return True if product is Universal, false otherwise
     */
    public boolean getUniversal() {
        // Uses the get prefix for a boolean, like getCombos.
        return universal;
    }

    /**
     * This is a method to return the ProductDetailBean Object in a String format in its simplest form.
     *
     * @return String representation of ProductDetailBean instance
     */
    @Override
    public String toString() {
        // The labels carry an m prefix not used in the field names. mUnivarsal is spelled as
        // written. Null fields print as the text null.
        return "ProductDetailBean{" +
                "mId='" + id + '\'' +
                ", mSku='" + sku + '\'' +
                ", mMfgNumber='" + mfgNumber + '\'' +
                ", mName='" + name + '\'' +
                ", mPId='" + pId + '\'' +
                ", mBrand='" + brand + '\'' +
                ", mPart='" + part + '\'' +
                ", mNotes='" + notes + '\'' +
                ", mScene7Flag='" + scene7Flag + '\'' +
                ", mScene7Image='" + scene7Image + '\'' +
                ", mBrandSku='" + brandSku + '\'' +
                ", mManufacturerInfo='" + manufacturerInfo + '\'' +
                ", mProductId='" + productId + '\'' +
                ", mUrlProduct='" + urlProduct + '\'' +
                ", mUrlBrand='" + urlBrand + '\'' +
                ", mSpecialPrice='" + specialPrice + '\'' +
                ", mSaveAmount='" + saveAmount + '\'' +
                ", mSavePercent='" + savePercent + '\'' +
                ", mRegularPrice='" + regularPrice + '\'' +
                ", mListPrice='" + listPrice + '\'' +
                ", mCorePrice='" + corePrice + '\'' +
                ", mShipping='" + shipping + '\'' +
                ", mHandling='" + handling + '\'' +
                ", mShippingFactor='" + shippingFactor + '\'' +
                ", mReviewRating='" + reviewRating + '\'' +
                ", mReviewCount='" + reviewCount + '\'' +
                ", mProductAttrHMap=" + productAttributes +
                ", mCombos=" + combos +
                ", mYearRange='" + yearRange + '\'' +
                ", mSubModelRange='" + subModelRange + '\'' +
                ", mWebUrl='" + webUrl + '\'' +
                ", mBrandInfo='" + brandInfo + '\'' +
                ", mUnivarsal=" + universal +
                ", mAPWRewardsMsg0='" + apwRewardsMsg0 + '\'' +
                ", mAPWRewardsMsg1='" + apwRewardsMsg1 + '\'' +
                ", mAPWRewardsProductErrorMsg='" + apwRewardsProductErrorMsg + '\'' +
                ", mProductScene7BeanArr=" + scene7Beans +
                '}';
    }

    /**
     * Getter to WebUrl carrying Sence7 image with Small dimensions.
     *
     * @return The value of the private variable webUrl
     */
    public String getWebUrl() {
        // Stored as given with no checks.
        return webUrl;
    }

    /**
     * Getter to the share text of the Product: its name and web page, as HTML.
     *
     * @return The name and webUrl of the product
     */
    public String getShareText() {
        return name + "<br/>" + webUrl;
    }

    /**
     * Setter to SavePercent of the Product.
     *
     * @param savePercent String parameter to set savePercent private variable
     */
    public void setSavePercent(String savePercent) {
        // savePercent has no getter; only toString reads it.
        this.savePercent = savePercent;
    }

    /**
     * Getter to scene7Beans of a Product, contains small,medium,large,Xlarge and Thumbnail urls through scene7Image
     * Beans
     *
     * @return The value of the private variable scene7Beans
     */
    public ArrayList<ProductScene7UrlBean> getScene7Beans() {
        // The live list is returned, so changes by callers affect this bean.
        return scene7Beans;
    }

    /**
     * Setter to RegularPrice of a Product.
     *
     * @param regularPrice String parameter to set regularPrice private variable
     */
    public void setRegularPrice(String regularPrice) {
        // Stored as given with no checks.
        this.regularPrice = regularPrice;
    }

    /**
     * Getter to ApwRewardsMsg1 containing Reward Points information
     *
     * @return The value of the private variable apwRewardsMsg1
     */
    public String getApwRewardsMsg1() {
        // Stored as given with no checks.
        return apwRewardsMsg1;
    }


    /**
     * Setter to ListPrice of a Product.
     *
     * @param listPrice String parameter to set listPrice private variable
     */
    public void setListPrice(String listPrice) {
        // Stored as given with no checks.
        this.listPrice = listPrice;
    }


    /**
     * Getter to BrandInfo containing product Image
     *
     * @return The value of the private variable brandInfo
     */
    public String getBrandInfo() {
        // Stored as given with no checks.
        return brandInfo;
    }

    /**
     * Setter to CorePrice of a Product.
     *
     * @param corePrice String parameter to set corePrice private variable
     */
    public void setCorePrice(String corePrice) {
        // corePrice has no getter; only toString reads it.
        this.corePrice = corePrice;
    }

    /**
     * Setter to Shipping of a Product.
     *
     * @param shipping String parameter to set shipping private variable
     */
    public void setShipping(String shipping) {
        // shipping and handling have no getters; only toString reads them.
        this.shipping = shipping;
    }

    /**
     * Setter to Handling of a Product.
     *
     * @param handling String parameter to set handling private variable
     */
    public void setHandling(String handling) {
        // Stored as given with no checks.
        this.handling = handling;
    }
}
