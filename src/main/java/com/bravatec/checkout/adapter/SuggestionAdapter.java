/*
 * Shows place predictions as a main and a secondary line of text. Through SuggestionViewHolder, it
 * reports the chosen prediction's main text and terms to a SuggestionListener. The holder reads
 * predictions by position and clears selectedTerms after each selection.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravatec.checkout.model.Prediction;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
    final ArrayList<Prediction> predictions;
    SuggestionListener listener;
    /**
     * A raw list that stays null until the first row is bound, then holds a copy of the terms of
     * the prediction bound most recently.
     */
    ArrayList selectedTerms;

    public SuggestionAdapter(ArrayList<Prediction> arrayList) {
        this.predictions = arrayList;
    }

    public final void setListener(SuggestionListener suggestionListener) {
        this.listener = suggestionListener;
    }

    @Override
    public final int getItemCount() {
        return this.predictions.size();
    }

    @Override
    public final void onBindViewHolder(SuggestionViewHolder suggestionViewHolder, int i) {
        // Each row reads the structured formatting of its own prediction, so that object must not
        // be null.
        suggestionViewHolder.mainText.setText(this.predictions.get(i).getStructuredFormatting().getMainText());
        suggestionViewHolder.secondaryText.setText(this.predictions.get(i).getStructuredFormatting().getSecondaryText());
        // Every bind overwrites this, so it follows scrolling, not selection. It is a copy, so
        // clearing it leaves the prediction's own terms as they are.
        this.selectedTerms = new ArrayList(this.predictions.get(i).getTerms());
    }

    @Override
    public final SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SuggestionViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_suggestion_layout, viewGroup, false));
    }
}
