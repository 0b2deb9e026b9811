/*
 * Backs a grid of top-level categories, with one cell per list element. Each cell shows the
 * category's name and an image loaded from its URL.
 */
package com.bravatec.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.home.model.CategoryLevel0Bean;
import com.bravatec.ui.R;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The list is held by reference, so later changes to it show after a data-set refresh.
     */
    private final ArrayList<CategoryLevel0Bean> items;

    public CategoryGridAdapter(Context context, ArrayList<CategoryLevel0Bean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields a null item and id 0, so the adapter itself offers no per-item
        // lookup beyond position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        ImageView imageView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a missing cell is inflated; a recycled convertView is reused as it is.
        if (convertView == null) {
            assert inflater != null;
            // Inflated without a parent, so the root's layout parameters from XML are not applied
            // and the grid supplies its own.
            convertView = inflater.inflate(R.layout.category_grid_single,
                    null);
        }
        // Bind on every call so that recycled views show the current item
        textView = (TextView) convertView
                .findViewById(R.id.grid_text);
        imageView = (ImageView) convertView
                .findViewById(R.id.grid_image);

        // Position indexes the list directly and is valid from 0 to getCount() - 1.
        textView.setText(items.get(position).getTlcName());
        AppUtils.loadImage(imageView, items.get(position).getImageUrl());
        return convertView;
    }
}
