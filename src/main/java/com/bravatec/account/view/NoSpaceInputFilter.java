/*
 * Rejects any inserted text that contains a Unicode space separator by returning an empty
 * replacement. Returning null keeps the input as typed.
 */
package com.bravatec.account.view;

import android.text.InputFilter;
import android.text.Spanned;

class NoSpaceInputFilter implements InputFilter {
    final CreateAccountFragment fragment;
    NoSpaceInputFilter(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence filter(CharSequence source,
                                     int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range is scanned. Typing "abcd" passes, but pasting "ab cd" inserts
        // nothing.
        for (int i = start; i < end; i++) {
            if (Character.isSpaceChar(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
}
