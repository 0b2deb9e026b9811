package com.bravatec.search.request;

import com.bravatec.framework.cartcount.ResultBase;

/**
 * The type Category search request.
 */
public final class CategorySearchRequest extends ResultBase {

}
