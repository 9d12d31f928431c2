/*
 * Holds one code prompt's settings read from a JSON config object: popup text, link button state,
 * text and targets, and a state number. Missing keys become empty strings or 0 through optString
 * and optInt, so parse does not fail on absent fields.
 */
package com.brivino.sdk.code.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class CodeInfo {

    /**
     * popContent : text
     * btnContent : text2
     * btnState : 1 //为1显示跳转文案 0不跳转
     * btnLink : http://www.baidu.com
     * btnKb : http://www.baidu.com
     */

    public String popContent;
    public int btnState;
    public String btnContent;
    public String btnLink;
    public String btnKb;
    public int state;

    public void parse(JSONObject jsonObject) {
        popContent = jsonObject.optString("popContent");
        btnState = jsonObject.optInt("btnState");
        btnContent = jsonObject.optString("btnContent");
        btnLink = jsonObject.optString("btnLink");
        btnKb = jsonObject.optString("btnKb");
        state = jsonObject.optInt("state");
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(popContent);
    }
}
