/*
 * Holds one suggestion row's two text views. When its layout is tapped, it passes the row's shown
 * main text and its prediction's terms to the adapter's listener. Nothing happens when no listener
 * is set or the row has no adapter position.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

import java.util.ArrayList;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
    final TextView mainText;
    final TextView secondaryText;
    private final LinearLayout layout;
    final SuggestionAdapter adapter;

    public SuggestionViewHolder(SuggestionAdapter suggestionAdapter, View view) {
        super(view);
        this.adapter = suggestionAdapter;
        this.layout = view.findViewById(R.id.relativeLayout);
        this.mainText = view.findViewById(R.id.street_one);
        this.secondaryText = view.findViewById(R.id.street_two);
        this.layout.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The main text comes from this row's TextView and the terms from the prediction at
            // this position. Both describe the same prediction because this holder was last bound
            // at that position.
            this.adapter.listener.onSuggestionSelected((String) this.mainText.getText(), (ArrayList) this.adapter.predictions.get(position).getTerms());
            // Clears the adapter's copy of the last bound row's terms, then redraws every row.
            this.adapter.selectedTerms.clear();
            // Rebinding the rows refills selectedTerms from whichever row is bound last.
            this.adapter.notifyDataSetChanged();
        }
    }
}
