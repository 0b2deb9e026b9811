/*
 * Orders FilterItems alphabetically by reference name, ignoring case, so "brake" sorts before
 * "Caliper". Both reference names must be non-null.
 */
package com.bravatec.search.view;

import com.bravatec.search.bean.FilterItem;

import java.util.Comparator;

final class ReferenceNameComparator implements Comparator<Object> {
    final SearchResultFragment fragment;

    ReferenceNameComparator(final SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(final Object object1, final Object object2) {
        final FilterItem item1 = (FilterItem) object1;
        final FilterItem item2 = (FilterItem) object2;
        return item1.getReferenceName().compareToIgnoreCase(item2.getReferenceName());
    }
}
