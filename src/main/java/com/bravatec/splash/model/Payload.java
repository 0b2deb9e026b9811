/*
 * Wraps the response payload: an error code, a format and a method string alongside the Result
 * that holds the configuration list.
 */
package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payload implements Serializable
{

    /**
     * Kept as a String as it arrives in JSON; storeAppConfig does not read it and goes straight to
     * getResult().
     */
    @SerializedName("error_code")
    @Expose
    private String errorCode;
    @SerializedName("result")
    @Expose
    private Result result;
    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("method")
    @Expose
    private String method;
    /**
     * Fixed so Java serialization accepts stored instances across compatible class changes.
     */
    private final static long serialVersionUID = 5831001970294790423L;

    public String getErrorCode() {
        return errorCode;
    }

    public String getFormat() {
        return format;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Null when the key is missing; storeAppConfig calls through it without a check.
     */
    public Result getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // errorCode is left out of this text.
        return "Payload{" +
                "result=" + result +
                ", format='" + format + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
