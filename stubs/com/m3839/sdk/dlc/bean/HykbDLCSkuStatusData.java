/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the status of every DLC SKU.
 */
package com.m3839.sdk.dlc.bean;

import java.util.List;

public class HykbDLCSkuStatusData {
    private final List<HykbDLCSkuStatusInfo> list;

    public HykbDLCSkuStatusData(List<HykbDLCSkuStatusInfo> list) {
        this.list = list;
    }

    public List<HykbDLCSkuStatusInfo> getList() {
        return list;
    }
}
