/*
 * Declares a ResultBase subtype that adds no members of its own.
 */
package com.bravatec.checkout.cardupdate;

import com.bravatec.framework.cartcount.ResultBase;

public final class EmptyResponseParser extends ResultBase{

}
