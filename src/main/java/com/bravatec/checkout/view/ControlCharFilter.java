/*
 * Input filter that blocks inserted text containing surrogate characters.
 */
package com.bravatec.checkout.view;

import android.text.InputFilter;
import android.text.Spanned;

final class ControlCharFilter implements InputFilter {
    final CheckoutActivity activity;

    ControlCharFilter(final CheckoutActivity activity) {
        this.activity = activity;
    }

    // Rejects input containing surrogate characters (e.g. emoji).
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend) {
        // Only the inserted range start to end is checked. One surrogate drops the whole insertion
        // by returning an empty replacement, so pasting "ab" plus an emoji inserts nothing. Null
        // keeps the input unchanged.
        for (int i = start; i < end; i++) {
            if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                return "";
            }
        }
        return null;
    }

}
