/*
 * Orders NamedItem brands by name ignoring case; BrandsFragment sorts its all-brands list with it
 * before grouping.
 */
package com.bravatec.brands.view;

import com.bravatec.home.model.NamedItem;

import java.util.Comparator;

final class BrandNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        NamedItem firstBrand = (NamedItem) first;
        NamedItem secondBrand = (NamedItem) second;
        return firstBrand.getName().compareToIgnoreCase
                (secondBrand.getName());
    }
}
