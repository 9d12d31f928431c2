/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the texts and links of the gift code dialog, from the "giftUi" object of hykb_data.json.
 */
package com.m3839.sdk.auxs.data;

import org.json.JSONObject;

public class HykbGiftUiInfo {
    private final JSONObject info;

    public HykbGiftUiInfo(JSONObject info) {
        this.info = info;
    }

    public String getGiftTitle() {
        return info.optString("title");
    }

    public String getGiftLink() {
        return info.optString("link");
    }

    public String getGiftKbLink() {
        return info.optString("kbLink");
    }

    public String getGiftLinkTitle() {
        return info.optString("linkTitle");
    }

    public int getGiftLinkStatus() {
        return info.optInt("linkStatus");
    }
}
