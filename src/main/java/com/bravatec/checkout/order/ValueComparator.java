/*
 * Orders shipping method beans by total shipping, cheaper first. Each argument is cast to
 * ShippingMethodResponseBean, so other types throw ClassCastException.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.model.ShippingMethodResponseBean;

import java.util.Comparator;

/**
 * This class sorts shipping methods by their total shipping, ascending.
 */
public final class ValueComparator implements Comparator<Object> {

    public ValueComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        final float a = ((ShippingMethodResponseBean) first).getTotalShipping();
        final float b = ((ShippingMethodResponseBean) second).getTotalShipping();

        // NaN fails both tests, so it compares equal to any value.
        if (a > b) {
            return 1;
        } else if (a < b) {
            return -1;
        } else {
            return 0;
        }
    }
}
