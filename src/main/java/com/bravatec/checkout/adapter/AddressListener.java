/*
 * Receives taps on address rows, with positions from getAdapterPosition.
 */
package com.bravatec.checkout.adapter;

public interface AddressListener {
    void onAddressClick(int position, String addressType);

    void onAddressLongClick(int i);
}
