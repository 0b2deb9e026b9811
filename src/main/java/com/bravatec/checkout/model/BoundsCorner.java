package com.bravatec.checkout.model;

/**
 * A corner point; it carries no fields, so Bounds reads its corners as Coordinates.
 */
public final class BoundsCorner
{
}
