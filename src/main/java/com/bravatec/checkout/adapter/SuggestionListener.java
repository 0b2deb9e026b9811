/*
 * Receives the chosen suggestion's main text and the terms of its prediction.
 */
package com.bravatec.checkout.adapter;

import com.bravatec.checkout.model.Term;

import java.util.ArrayList;

public interface SuggestionListener {
    void onSuggestionSelected(String mainText, ArrayList<Term> terms);
}
