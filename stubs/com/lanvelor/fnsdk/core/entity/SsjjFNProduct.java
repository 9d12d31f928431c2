/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * a product to pay for. Its JSON form uses the field names as keys.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjFNProduct {
    public String callbackInfo = "";
    public String serverId = "";
    public String uid = "";
    public String price = "";
    public String productName = "";

    public void fromJson(String json) {
        try {
            fromJson(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.e("SsjjFNProduct.fromJson: " + e.getMessage());
        }
    }

    public void fromJson(JSONObject json) {
        callbackInfo = json.optString("callbackInfo", callbackInfo);
        serverId = json.optString("serverId", serverId);
        uid = json.optString("uid", uid);
        price = json.optString("price", price);
        productName = json.optString("productName", productName);
    }
}
