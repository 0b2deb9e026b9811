/*
 * Receives taps on checkout product rows, by adapter position.
 */
package com.bravatec.checkout.adapter;

public interface ProductListener {
    void onProductClick(int i);
}
