/*
 * Orders FilterItems by sortOrder ascending using subtraction; for sortOrder values 2 and 5 it
 * returns -3, so 2 comes first.
 */
package com.bravatec.search.view;

import com.bravatec.search.bean.FilterItem;

import java.util.Comparator;

final class SortOrderComparator implements Comparator<Object> {
    final SearchResultFragment fragment;

    SortOrderComparator(final SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(final Object object1, final Object object2) {
        final FilterItem item1 = (FilterItem) object1;
        final FilterItem item2 = (FilterItem) object2;
        return item1.getSortOrder() - item2.getSortOrder();
    }
}
