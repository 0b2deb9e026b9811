/*
 * Declares a final response type that adds no members to ResultBase.
 */
package com.bravatec.cart.response;

import com.bravatec.framework.cartcount.ResultBase;

public final class ShippingCostResponse extends ResultBase {
}
