/*
 * Generic response envelope; the subclass or caller chooses the type of data.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

/**
 * 接口返回的基础结构：code、msg 与 data。parse 只读 code 和 msg，data 由调用方自行解析。
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public void parse(JSONObject json) {
        // optInt and optString do not throw when a key is missing; they return 0 and an empty
        // string.
        code = json.optInt("code");
        msg = json.optString("msg");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
