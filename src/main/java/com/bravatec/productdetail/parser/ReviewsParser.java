/*
 * Subclass of ResultBase that declares no members of its own.
 */
package com.bravatec.productdetail.parser;

import com.bravatec.framework.cartcount.ResultBase;

public final class ReviewsParser extends ResultBase {

}
