/*
 * Holds a product's id, name and image URL, set once in the constructor and never changed, since
 * there are no setters. Equality and hash code read productId alone, so a set or map keeps one
 * entry per id even when names or images differ.
 */
package com.bravatec.productdetail.model;

/**
 * A recently viewed product as kept in preferences (as JSON); two products are the same when their
 * ids are.
 */
public class Product {

    private String productId;
    private String name;
    private String imageUrl;

    public Product(String productId, String name, String imageUrl) {
        this.productId = productId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Product)) {
            return false;
        }
        Product other = (Product) o;
        // Two null ids count as equal, which matches hashCode returning 0 for a null id.
        return productId == null ? other.productId == null : productId.equals(other.productId);
    }

    @Override
    public int hashCode() {
        return productId == null ? 0 : productId.hashCode();
    }
}
