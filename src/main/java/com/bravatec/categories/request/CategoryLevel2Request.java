package com.bravatec.categories.request;

import com.bravatec.framework.cartcount.ResultBase;

/**
 * Has no members of its own; CategoryLevel2Callback creates an instance and then discards it.
 */
public final class CategoryLevel2Request extends ResultBase {

    /**
     * CategoryLevel2Request super calling to its parent
     */
    public CategoryLevel2Request() {
        super();
    }

}
