package com.bravatec.checkout.model;

/**
 * South-west corner of the bounds; it carries no fields.
 */
public final class BoundsCorner
{
}
