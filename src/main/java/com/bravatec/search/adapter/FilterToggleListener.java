/*
 * Expands or collapses one filter group: a tap flips the holder's content between visible and gone
 * and swaps the arrow icon to match.
 */
package com.bravatec.search.adapter;

import android.view.View;

import com.bravatec.ui.R;

final class FilterToggleListener implements View.OnClickListener {
    final FilterViewHolder holder;
    final FilterAdapter adapter;

    FilterToggleListener(FilterAdapter adapter, FilterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        if (holder.content.getVisibility() == View.VISIBLE) {
            holder.content.setVisibility(View.GONE);
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down);
        } else if (holder.content.getVisibility() == View.GONE) {
            holder.content.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up);
        }

    }
}
