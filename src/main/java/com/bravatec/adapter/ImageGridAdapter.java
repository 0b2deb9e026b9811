package com.bravatec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.categories.model.CategoryLevel1Bean;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * The type Image grid adapter.
 */
public class ImageGridAdapter extends BaseAdapter {
    /**
     * The Context.
     */
    private final Context context;

    /**
     * The Items.
     */
    private final ArrayList<CategoryLevel1Bean> items;

    /**
     * Instantiates a new Image grid adapter.
     *
     * @param currentContext the current context
     * @param itemsList      the items list
     */
    public ImageGridAdapter(final Context currentContext, final ArrayList<CategoryLevel1Bean> itemsList) {
        this.context = currentContext;
        this.items = itemsList;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The list must not be null; its size sets the number of grid cells.
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        // No item object or stable id is exposed; callers must index the list themselves.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * Gets view.
     *
     * @param position    the position
     * @param convertView the convert view
     * @param parent      the parent
     * @return the view
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = convertView;

        // A view is inflated only when none is recycled; text and image are filled on every call.
        if (convertView == null) {
            assert inflater != null;
            // A null parent means the root layout parameters in the XML are not applied, hence the
            // suppressed lint warning.
            gridView = inflater.inflate(R.layout.category_grid_single, null);
        }

        // set views text and image
        final TextView textField = (TextView) gridView.findViewById(R.id.grid_text);
        final ImageView imageField = (ImageView) gridView.findViewById(R.id.grid_image);

        textField.setText(items.get(position).getCategoryName());

        // load image
        AppUtils.loadImage(imageField, items.get(position).getImageUrl());

        return gridView;
    }
}
