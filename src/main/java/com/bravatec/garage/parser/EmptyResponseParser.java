package com.bravatec.garage.parser;

import com.bravatec.framework.cartcount.ResultBase;

/**
 * Parser that adds nothing to the base parser.
 */

public final class EmptyResponseParser extends ResultBase 
{
}
