package com.bravatec.search.bean;

import java.io.Serializable;

/*
 * FilterItem holds one filter option, sorted by record count in descending order
 */
public final class FilterItem implements Serializable, Comparable {

    private String type;
    private String referenceName;
    private int sortOrder;
    private Boolean checked;
    private String recordCount;

    /**
     * Gets type.
     *
     * @return Value of type.
     */
    public final String getType() {
        return type;
    }

    /**
     * Sets new sortOrder.
     *
     * @param sortOrder New value of sortOrder.
     */
    public final void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sets new checked.
     *
     * @param checked New value of checked.
     */
    public final void setChecked(final Boolean checked) {
        this.checked = checked;
    }

    /**
     * Sets new type.
     *
     * @param type New value of type.
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * Gets referenceName.
     *
     * @return Value of referenceName.
     */
    public final String getReferenceName() {
        return referenceName;
    }

    /**
     * Sets new referenceName.
     *
     * @param referenceName New value of referenceName.
     */
    public final void setReferenceName(final String referenceName) {
        this.referenceName = referenceName;
    }

    /**
     * Gets checked.
     *
     * @return Value of checked.
     */
    public final Boolean getChecked() {
        return checked;
    }

    /**
     * Sets new recordCount.
     *
     * @param recordCount New value of recordCount.
     */
    public final void setRecordCount(final String recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Sorts by parsed record count, highest first. A null count on either item counts as 0.
     * Non-null counts must be numeric, or parsing throws.
     */
    @Override
    public final int compareTo(final Object o) {
        int x = 0;
        int y = 0;

        // A null count on either side stays 0.
        if (this.recordCount != null) {
            x = Integer.parseInt(this.recordCount);
        }
        if (((FilterItem) o).recordCount != null) {
            y = Integer.parseInt(((FilterItem) o).recordCount);
        }

        // Reversed subtraction gives descending order: counts 5 and 40 give 40 - 5 = 35, so the
        // item with 40 sorts first.
        return y - x;
    }

    /**
     * Gets sortOrder.
     *
     * @return Value of sortOrder.
     */
    public final int getSortOrder() {
        return sortOrder;
    }

    @Override
    public final String toString() {
        // Values are joined with no separator before "NumRec".
        return "Type=" + type + " Reference Name=" + referenceName//NOPMD
                + " Checked=" + checked
                + "NumRec=" + recordCount;
    }
}
