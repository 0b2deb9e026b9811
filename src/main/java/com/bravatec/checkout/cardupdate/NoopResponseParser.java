package com.bravatec.checkout.cardupdate;

import com.bravatec.framework.cartcount.ResultBase;

/**
 * This will be empty noop parser.
 *
 */
public final class NoopResponseParser extends ResultBase {

}
