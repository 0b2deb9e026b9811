package com.bravatec.checkout.adapter;

/**
 * Receives taps from address rows by adapter position.
 */
public interface AddressListener {
    void onAddressClick(int i, String str);

    void onAddressLongClick(int i);
}
