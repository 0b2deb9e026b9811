/*
 * Middle level of the banner response: it sits under the "_payload" key and carries the "result"
 * object together with the "format" and "method" strings. Gson fills it from JSON, and callers
 * reach the banner list through getResult().getPromoBanner(). Every field stays null when its key
 * is absent from the JSON.
 */
package com.bravatec.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoBannerMain implements Serializable {

    private final static long serialVersionUID = 6141137379092451363L;

    /**
     * Nested object; when present, Gson maps it with PromoBannerResult's own annotated fields.
     */
    @SerializedName("result")
    @Expose
    private PromoBannerResult result;

    @SerializedName("format")
    @Expose
    private String format;

    @SerializedName("method")
    @Expose
    private String method;

    public String getFormat() {
        return format;
    }

    public String getMethod() {
        return method;
    }

    public PromoBannerResult getResult() {
        return result;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(PromoBannerResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The result is appended through its own toString, so the whole nested banner list appears
        // in one line.
        final StringBuilder sb = new StringBuilder("PromoBannerMain{");
        sb.append("result=").append(result);
        sb.append(", format='").append(format).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
