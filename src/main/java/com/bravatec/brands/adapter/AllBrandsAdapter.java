/*
 * Flattens an alphabet index and a letter-to-names map into one RecyclerView list of letter
 * headers and brand rows. The constructor fills two parallel lists: rows holds the text and types
 * holds the view type, so position i reads both. getItemViewType picks the layout in
 * onCreateViewHolder, and onBindViewHolder sets the text and the click handler. Only brand rows
 * open results, through BrandClickListener.
 */
package com.bravatec.brands.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A-Z list of brands: a letter header, then the brand names under it. Empty letters are left out.
 */
public final class AllBrandsAdapter extends RecyclerView.Adapter {

    private static final int HEADER_TYPE = 0;
    private static final int BRAND_TYPE = 1;

    private final Context context;
    /**
     * rows and types always grow together, so they keep the same size and index i in both
     * describes the same row.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private final ArrayList<Integer> types = new ArrayList<>();

    public AllBrandsAdapter(Context context, LinkedHashMap<String, ArrayList<String>> brands, ArrayList<String> index) {
        this.context = context;
        // Row order follows index, not the map's key order. Example: index [A, B] with A→[Acme,
        // Apex] and B→[] gives rows [A, Acme, Apex] and types [0, 1, 1].
        for (String letter : index) {
            ArrayList<String> names = brands.get(letter);
            if (!names.isEmpty()) {
                rows.add(letter);
                types.add(HEADER_TYPE);
                for (String name : names) {
                    rows.add(name);
                    types.add(BRAND_TYPE);
                }
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row layouts need a TextView as their root, because onBindViewHolder casts itemView
        // to TextView. ViewHolder is abstract, which is why an empty anonymous subclass is
        // returned.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == HEADER_TYPE
                ? R.layout.all_brands_header_row : R.layout.all_brands_row, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(rows.get(position));
        if (types.get(position) == BRAND_TYPE) {
            holder.itemView.setOnClickListener(new BrandClickListener(context, rows.get(position)));
        } else {
            // Holders are recycled across view types, so a header that reuses a former brand view
            // has that view's old listener removed here.
            holder.itemView.setOnClickListener(null);
        }
    }
}
