/*
 * Orders Map.Entry objects by their String values, so an entry valued "Alaska" sorts before one
 * valued "California".
 */
package com.bravatec.checkout.view;

import java.util.Comparator;
import java.util.Map;

final class StateEntryComparator implements Comparator {
    final CheckoutActivity activity;

    StateEntryComparator(final CheckoutActivity activity) {
        this.activity = activity;
    }

    public int compare(final Object entryA, final Object entryB) {
        final String valueA = (String) ((Map.Entry) entryA).getValue();
        final String valueB = (String) ((Map.Entry) entryB).getValue();
        // Comparison is case-sensitive, so uppercase letters sort before lowercase. Entries must
        // hold String values, or the casts above throw.
        return valueA.compareTo(valueB);
    }
}
