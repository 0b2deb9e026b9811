package com.bravatec.checkout.model;

/**
 * Gson model of a corner point.
 */
public class Northeast_ {
}
