/*
 * Serializable record of one refinement link parsed by RefinementsCallback. toString returns only
 * the refinement name, which is what list displays show.
 */
package com.bravatec.brands.model;

import java.io.Serializable;

public final class RefinementBean implements Serializable {

    private String refName;
    private String type;
    private int numRecs;

    public final void setNumRecs(int numRecs) {
        this.numRecs = numRecs;
    }

    public final void setRefName(String refName) {
        this.refName = refName;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return refName;
    }
}
