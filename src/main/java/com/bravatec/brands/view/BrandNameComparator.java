package com.bravatec.brands.view;

import com.bravatec.home.model.NamedItem;

import java.util.Comparator;

final class BrandNameComparator implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        NamedItem brand = (NamedItem) arg0;
        NamedItem brand1 = (NamedItem) arg1;
        return brand.getName().compareToIgnoreCase
                (brand1.getName());
    }
}
