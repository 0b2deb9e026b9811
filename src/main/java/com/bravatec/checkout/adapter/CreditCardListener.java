/*
 * Receives taps and long presses on card rows, by adapter position.
 */
package com.bravatec.checkout.adapter;

public interface CreditCardListener {
    void onCardClick(int i);

    void onCardLongClick(int i);
}
