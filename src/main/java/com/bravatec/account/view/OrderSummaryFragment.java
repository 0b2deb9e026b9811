/*
 * Inflates the order layout and binds the order number, order date, top section and order list
 * views into package-visible fields. It hides the top section each time the view is created. Only
 * the view lookups and that hide happen in this class. No data is placed in the views and the list
 * gets no adapter here.
 */
package com.bravatec.account.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.account.bean.OrderDetailSummaryResponseBean;
import com.bravatec.account.lists.OrderItemAdapter;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class OrderSummaryFragment extends Fragment
{
    TextView
    orderNumber,
    orderDate;
    LinearLayout topLayout;

    RecyclerView orderList;
    ArrayList<OrderDetailSummaryResponseBean>
    items;
    OrderItemAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order, container, false);

        orderDate = (TextView) view.findViewById(R.id.order_date);
        topLayout = (LinearLayout)view.findViewById(R.id.top_layout);
        orderNumber = (TextView) view.findViewById(R.id.order_no);
        orderList = (RecyclerView) view.findViewById(R.id.order_list);
        topLayout.setVisibility(View.GONE);
        return view;
    }
}
