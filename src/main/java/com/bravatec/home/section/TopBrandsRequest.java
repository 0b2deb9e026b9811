/*
 * Adds nothing to ResultBase except a public no-argument constructor; all its behaviour comes from
 * ResultBase.
 */
package com.bravatec.home.section;

import com.bravatec.framework.cartcount.ResultBase;

public final class TopBrandsRequest extends ResultBase {
    public TopBrandsRequest() {
    }
}
