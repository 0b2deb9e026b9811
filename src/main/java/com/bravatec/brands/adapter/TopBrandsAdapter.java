/*
 * Backs a grid of brand cells from a list of NamedItem. getView inflates home_top_brand_single
 * only when no convertView is given. It then writes the item's name into brand_text, passes its
 * label to AppUtils.loadImage for brand_image, and sets a BrandClickListener for that name.
 */
package com.bravatec.brands.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.home.model.NamedItem;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * Grid of top brands, image and name; a cell opens that brand's results.
 */
public final class TopBrandsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<NamedItem> items;

    public TopBrandsAdapter(Context context, ArrayList<NamedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions only, so the same brand at another index gets a different id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_top_brand_single, parent, false);
        }
        NamedItem brand = items.get(position);
        ((TextView) view.findViewById(R.id.brand_text)).setText(brand.getName());
        AppUtils.loadImage((ImageView) view.findViewById(R.id.brand_image), brand.getLabel());
        // A fresh listener is set on every call, replacing the one a recycled view carried from
        // its earlier position.
        view.setOnClickListener(new BrandClickListener(context, brand.getName()));
        return view;
    }
}
