/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the texts and links of the activation code dialog, from the "activationUi" object of hykb_data.json.
 */
package com.m3839.sdk.auxs.data;

import org.json.JSONObject;

public class HykbActivationUiInfo {
    private final JSONObject info;

    public HykbActivationUiInfo(JSONObject info) {
        this.info = info;
    }

    public String getActivationTitle() {
        return info.optString("title");
    }

    public String getActivationLink() {
        return info.optString("link");
    }

    public String getActivationKbLink() {
        return info.optString("kbLink");
    }

    public String getActivationLinkTitle() {
        return info.optString("linkTitle");
    }

    public int getActivationLinkStatus() {
        return info.optInt("linkStatus");
    }
}
