/*
 * Wraps an integer status code, 0 unless one is given; the static get factories mirror the two
 * constructors.
 */
package com.brivino.sdk.core.bean;

/** 错误码 */
public class ErrorBean {
    private int statusCode = 0;

    public static ErrorBean get() {
        return new ErrorBean();
    }

    public static ErrorBean get(int statusCode) {
        return new ErrorBean(statusCode);
    }

    public ErrorBean() {
    }

    public ErrorBean(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
