/*
 * Receives remove-button taps with the row's adapter position.
 */
package com.bravatec.checkout.adapter;

public interface RemoveItemListener {
    void onRemoveClick(int i);
}
