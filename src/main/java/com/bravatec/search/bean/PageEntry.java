package com.bravatec.search.bean;

import java.io.Serializable;

/*
 * PageEntry implements comparable interface for sorting by page number in descending order
 */
public final class PageEntry implements Serializable, Comparable {

    private String name;
    private String pageNumber;
    private boolean selected;

    /**
     * Gets name.
     *
     * @return Value of name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets new name.
     *
     * @param name New value of name.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets new selected.
     *
     * @param selected New value of selected.
     */
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets new pageNumber.
     *
     * @param pageNumber New value of pageNumber.
     */
    public final void setPageNumber(final String pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Gets selected.
     *
     * @return Value of selected.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Page numbers are parsed as ints, so "10" sorts ahead of "9"; a non-numeric value throws
     * NumberFormatException. If either side has a null page number, both sides count as 0 and the
     * entries compare equal.
     */
    @Override
    public final int compareTo(final Object o) {
        int x = 0;
        int y = 0;

        if ((this.pageNumber != null) && (((PageEntry) o).pageNumber != null)) {
            x = Integer.parseInt(this.pageNumber);
            y = Integer.parseInt(((PageEntry) o).pageNumber);
        }

        // The operands are reversed, so the sort is descending: page 12 against page 3 returns 3 -
        // 12 = -9, which puts 12 first.
        return y - x;
    }

    @Override
    public final String toString() {
        return name + "," + pageNumber;
    }
}
