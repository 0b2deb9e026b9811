/*
 * Shows an order's delivery address as three text lines: the street; then city, state, postcode
 * and US; then the phone number.
 */
package com.bravatec.account.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatec.account.bean.OrderDetailResponseBean;
import com.bravatec.ui.R;

public final class ShippingAddressFragment extends Fragment {

    private TextView addressText;

    /**
     * Must run after onCreateView, since addressText is only set there. A null bean clears the
     * text, while a null field inside a bean prints as the word null through string concatenation;
     * for example, a missing phone gives null as the last line.
     */
    public final void showAddress(OrderDetailResponseBean detailBean) {
        String shippingData = null;
        if (detailBean != null) {
            shippingData = "" + detailBean.getDeliveryStreetAddress() + "\n" + detailBean.getDeliveryCity() + ", " + detailBean.getDeliveryState() + " " + detailBean.getDeliveryPostCode() + " US\n" + detailBean.getDeliveryTelephone();
        }

        addressText.setText(shippingData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_shipping, container, false);
        addressText = (TextView) view.findViewById(R.id.order_shipping_address);
        return view;
    }
}
