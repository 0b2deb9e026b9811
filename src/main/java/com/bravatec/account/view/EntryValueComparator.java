package com.bravatec.account.view;

import java.util.Comparator;
import java.util.Map;

/**
 * The class Entry value comparator.
 */
final class EntryValueComparator implements Comparator {
    /**
     * The Activity.
     */
    final AddNewAddressActivity activity;

    /**
     * Instantiates a new Entry value comparator.
     *
     * @param addNewAddressActivity the add new address activity
     */
    EntryValueComparator(final AddNewAddressActivity addNewAddressActivity) {
        this.activity = addNewAddressActivity;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        final Map.Entry<String, String> e1 = (Map.Entry<String, String>) a;
        final Map.Entry<String, String> e2 = (Map.Entry<String, String>) b;
        // Orders map entries by their String value; a null value in the first entry throws.
        return e1.getValue().compareTo(e2.getValue());
    }
}
