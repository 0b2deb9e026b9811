package com.bravatec.checkout.cardupdate;

import com.bravatec.framework.cartcount.ResultBase;

/**
 * This is a Stub Parser which do not parse anything in result.
 *
 */
public final class StubResponseParser extends ResultBase {

}
