/*
 * Declares a final subclass of ResultBase that adds no fields or methods, so it behaves exactly
 * like ResultBase.
 */
package com.bravatec.brands.parser;

import com.bravatec.framework.cartcount.ResultBase;

public final class ResponseParser extends ResultBase {
}
