/*
 * Input filter that rejects a whole insertion if any character of source between start and end has
 * Character type 19, and otherwise accepts it unchanged.
 */
package com.bravatec.cart.view;

import android.text.InputFilter;
import android.text.Spanned;

final class InputCharacterFilter implements InputFilter {

    final CartActivity activity;

    InputCharacterFilter(CartActivity activity) {
        this.activity = activity;
    }

    // Rejects input containing surrogate characters (type 19), such as emoji
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int index = start;

        while(index < end) {
            if (Character.getType(source.charAt(index)) == 19) {
                // An empty string discards the entire inserted range, not just the matching
                // character.
                return "";
            }

            ++index;
        }

        // null keeps the source as typed.
        return null;
    }
}
