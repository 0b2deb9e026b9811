/*
 * Blocks surrogate characters, such as emoji, from a text field. If any char in the inserted range
 * is a UTF-16 surrogate, the whole insertion is dropped; returning null keeps the input.
 */
package com.bravatec.search.view;

import android.text.InputFilter;
import android.text.Spanned;

final class ControlCharFilter implements InputFilter {
    final SearchResultActivity activity;

    ControlCharFilter(final SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, int dstart, final int dend) {
        for (int i = start; i < end; i++) {
            if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                return ""; // Return an empty String to filter surrogate characters such as emoji
            }

        }
        return null; // Keep original
    }
}
