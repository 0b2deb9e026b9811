/*
 * Subclass of ResultBase that adds only a private tag string.
 */
package com.bravatec.productdetail.parser;

import com.bravatec.framework.cartcount.ResultBase;

public final class ProductDetailResponseParser extends ResultBase {

    private String TAG = "ProductDetailResponseParser";

}
