/*
 * Gson reads structured_formatting into the nested StructuredFormatting, which carries main_text
 * and secondary_text, and reads the terms array into a list of Term values. Both are read only
 * through getters.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one place prediction.
 */
public final class Prediction implements Serializable {

    @SerializedName("structured_formatting")
    @Expose
    private StructuredFormatting structuredFormatting;
    @SerializedName("terms")
    @Expose
    private List<Term> terms = null;

    public final StructuredFormatting getStructuredFormatting() {
        return structuredFormatting;
    }

    public final List<Term> getTerms() {
        return terms;
    }

    /**
     * Main and secondary text of a prediction.
     */
    public static final class StructuredFormatting implements Serializable {

        /**
         * Either text is null when its key is absent from the reply.
         */
        @SerializedName("main_text")
        @Expose
        private String mainText;
        @SerializedName("secondary_text")
        @Expose
        private String secondaryText;

        public final String getMainText() {
            return mainText;
        }

        public final String getSecondaryText() {
            return secondaryText;
        }
    }
}
