/*
 * Shows search result products in a list or a grid, choosing the item layout from the layout style
 * string. Each bind fills in a product's image, title, rating, review count, prices and free
 * shipping label. The constructor keeps the RecyclerView's layout manager and installs an
 * InfiniteScrollListener on the surrounding NestedScrollView. That listener reads the manager
 * together with pageLimit and lastVisiblePosition to ask the LoadMoreListener for more. Product
 * taps go through ProductViewHolder, and price badge taps show a tooltip through
 * ContextClickListener.
 */
package com.bravatec.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.search.bean.SearchResponseBean;
import com.bravatec.ui.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter class for search result products in list or grid layout
 */
public final class SearchResultsAdapter extends RecyclerView.Adapter {
    private final int gridViewType = 0;
    private final int listViewType = 1;
    final Context context;
    /**
     * Held by reference; InfiniteScrollListener compares its size with the total record count to
     * decide whether more pages exist.
     */
    final ArrayList<SearchResponseBean> items;
    /**
     * Matched, ignoring case, against the list_layout and grid_layout strings; it decides both the
     * layout manager cast and each item's view type.
     */
    final String layoutStyle;
    ProductClickListener productListener;
    LoadMoreListener loadMoreListener;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    int lastVisiblePosition;
    /**
     * The item count expected before the next load; InfiniteScrollListener raises it by 10 each
     * time it requests more.
     */
    int pageLimit = 10;
    private int pendingCount = 0;

    public SearchResultsAdapter(final RecyclerView recyclerView, NestedScrollView scrollView,
                                Activity context, final ArrayList<SearchResponseBean> items
            , final String layoutStyle, final int recordCount) {
        this.items = items;
        this.context = context;
        this.layoutStyle = layoutStyle;
        // The cast throws ClassCastException unless the RecyclerView's manager fits the style: a
        // LinearLayoutManager for list, a GridLayoutManager for grid.
        if (this.layoutStyle.equalsIgnoreCase(this.context.getString(R.string.list_layout))) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (this.layoutStyle.equalsIgnoreCase(this.context.getString(R.string.grid_layout))) {
            gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }

        // recordCount is the total number of results and caps further loading; this replaces any
        // scroll listener already set on the scroll view.
        scrollView.setOnScrollChangeListener(new InfiniteScrollListener(SearchResultsAdapter.this, recordCount));
    }


    public final void setLoadMoreListener(final LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final void setProductClickListener(final ProductClickListener productListener) {
        this.productListener = productListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        ProductViewHolder viewHolder = null;
        // Both view types use ProductViewHolder; only the inflated item layout differs.
        if (viewType == gridViewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .search_grid_item, parent, false);
            viewHolder = new ProductViewHolder(this, view);
        } else if (viewType == listViewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .search_list_item, parent, false);
            viewHolder = new ProductViewHolder(this, view);
        }
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Stays -1 for a null item or an unknown style; the match here ignores case, like
        // the constructor.
        int viewType = -1;
        if (layoutStyle.equalsIgnoreCase(context.getString(R.string.grid_layout)) && items.get(position) != null) {
            viewType = gridViewType;

        } else if (layoutStyle.equalsIgnoreCase(context.getString(R.string.list_layout)) && items.get(position) != null) {
            viewType = listViewType;

        }
        return viewType;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                       final int position) {
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        final SearchResponseBean product = items.get(position);
        final String imageUrl = product.getLabel();
        Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder).into(viewHolder.image);
        viewHolder.title.setText(product.getName());
        // The rating arrives as a string, and a non-numeric value makes Float.valueOf throw
        // NumberFormatException.
        viewHolder.rating.setRating(Float.valueOf(product.getRating()));
        viewHolder.reviewCount.setText(product.getReviewCount());
        // With two fraction digits fixed, 12.5 formats as 12.50 and 3 as 3.00, so prices show as
        // $12.50 and $3.00.
        final DecimalFormat decim = new DecimalFormat("0.##");
        decim.setMaximumFractionDigits(2);
        decim.setMinimumFractionDigits(2);
        final Float listPrice = Float.valueOf(items.get(position).getListPrice().trim());
        viewHolder.oldPrice.setText(String.format("$%s", decim.format(listPrice)));
        // OR-ing keeps the existing paint flags and adds a strikethrough to the list price.
        viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        final Float regularPrice = Float.valueOf(items.get(position).getRegularPrice().trim());
        viewHolder.price.setText(String.format("$%s", decim.format(regularPrice)));
        // Setting the flags directly replaces them all, so the current price shows no
        // strikethrough.
        viewHolder.price.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        // Free shipping shows when the regular price is 50.00 or more: 49.99 hides the label,
        // 50.00 shows it.
        final boolean freeShipping = Float.valueOf(items.get(position).getRegularPrice()
                .trim()).compareTo(50.00F) >= 0;

        if (freeShipping) {
            viewHolder.freeShipping.setVisibility(View.VISIBLE);
        } else {
            viewHolder.freeShipping.setVisibility(View.GONE);
        }
        // A new listener is created on each bind; every one shows the same tooltip.
        viewHolder.priceBadge.setOnClickListener(new ContextClickListener(this));
    }


}
