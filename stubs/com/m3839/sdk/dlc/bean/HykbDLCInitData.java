/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the DLC SKU list.
 */
package com.m3839.sdk.dlc.bean;

import java.util.List;

public class HykbDLCInitData {
    private final List<HykbDLCSkuInfo> list;

    public HykbDLCInitData(List<HykbDLCSkuInfo> list) {
        this.list = list;
    }

    public List<HykbDLCSkuInfo> getList() {
        return list;
    }
}
