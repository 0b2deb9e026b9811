/*
 * Shows a paged list of past orders and asks for more when the user scrolls to the end. The
 * constructor hooks an EndlessScrollListener onto the surrounding NestedScrollView. That listener
 * reads and updates this adapter's package-private fields to decide when to call the load-more
 * listener. Each row shows a status icon, the formatted order date, the order number and the
 * status text. Taps reach the order listener through OrderHistoryViewHolder.
 */
package com.bravatec.account.lists;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.account.bean.AllOrdersResponseBean;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class OrderHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference. The scroll listener compares its size with the server total and stops
     * paging once all orders are present.
     */
    ArrayList<AllOrdersResponseBean> orders;
    OrderClickListener orderListener;
    LoadMoreListener loadMoreListener;
    LinearLayoutManager layoutManager;
    int lastVisiblePosition;
    /**
     * Position the scroll listener waits for before paging. Reaching position 9 with a limit of 10
     * triggers a load and raises the limit to 20, so the next load needs position 19.
     */
    int itemLimit = 10;

    public OrderHistoryAdapter(RecyclerView recyclerView, NestedScrollView nestedScrollView,
                               ArrayList<AllOrdersResponseBean> orders, final int itemTotal) {
        this.orders = orders;
        // The RecyclerView must already have a LinearLayoutManager set, or this cast fails. The
        // scroll listener uses it to find the last fully visible row.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //Set visible item positions on scroll
        nestedScrollView.setOnScrollChangeListener(new EndlessScrollListener(this, itemTotal));
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final void setOrderListener(OrderClickListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public final int getItemCount() {
        return orders.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderHistoryViewHolder orderHistoryViewHolder = (OrderHistoryViewHolder) holder;
        String orderStatus = orders.get(position).getShippingStatus();
        // These checks are not exclusive; when a status matches several groups, the last matching
        // one decides the icon. A status that matches none shows no icon.
        orderHistoryViewHolder.statusIcon.setImageDrawable(null);
        if (orderStatus.contains("Error") || orderStatus.contains("Declined") ||
                orderStatus.contains("Issue") || orderStatus.contains("Deleted")) {
            orderHistoryViewHolder.statusIcon.setImageResource(R.drawable.order_declined);
        }
        if (orderStatus.contains("Processing") || orderStatus.contains("Pending") ||
                orderStatus.contains("Kount")) {
            orderHistoryViewHolder.statusIcon.setImageResource(R.drawable.order_processing);
        }
        // For example, a status containing both "Pending" and "Shipped" ends with the delivered
        // icon.
        if (orderStatus.contains("Shipped")) {
            orderHistoryViewHolder.statusIcon.setImageResource(R.drawable.order_delivered);
        }
        if (orderStatus.contains("Testing")) {
            orderHistoryViewHolder.statusIcon.setImageResource(R.drawable.order_testing);
        }
        String orderDateString = orders.get(position).getOrderDate();
        // The server date is parsed as year-month-day and shown as weekday, short month, day and
        // year, both in US locale.
        DateFormat orderFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.US);
        AppLog.logError("DATE  :  ", orderDateString);
        Date orderDate = null;
        String formattedOrderDate = null;
        try {
            orderDate = orderFormatter.parse(orderDateString);
            formattedOrderDate = dateFormat.format(orderDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        orderHistoryViewHolder.dateText.setText(formattedOrderDate);
        orderHistoryViewHolder.orderNoText
                .setText(String.format("%s%s", "Order Number: ", orders.get(position).getOrderId()));
        orderHistoryViewHolder.statusText
                .setText(String.format("%s%s", "Order Status: ", orderStatus));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_history_recyclerview, parent, false);
        return new OrderHistoryViewHolder(this, view);
    }
}
