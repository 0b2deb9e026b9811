package com.bravatec.framework.cartcount;

/**
 * Base class of the reply parsers.
 */
public class ResultBase {
}
