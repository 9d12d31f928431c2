/*
 * Holds the gift bag name read from a redemption response's data.
 */
package com.brivino.sdk.code.bean;

import org.json.JSONObject;

public class GiftCodeData {

    public String giftName;

    public void parse(JSONObject jsonObject) {
       this.giftName = jsonObject.optString("giftbag_name");
    }
}
