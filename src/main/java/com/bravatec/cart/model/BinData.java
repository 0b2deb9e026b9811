/*
 * Empty serializable type for the binData member of AndroidPayCard.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

public final class BinData implements Serializable{
}
