/*
 * An empty ResultBase subclass whose constructor only calls the superclass.
 */
package com.bravatec.categories.request;

import com.bravatec.framework.cartcount.ResultBase;

public final class CategoryLevel1Request extends ResultBase {

    public CategoryLevel1Request() {
        super();
    }
}
