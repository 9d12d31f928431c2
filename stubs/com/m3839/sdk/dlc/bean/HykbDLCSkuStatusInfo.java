/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * a DLC SKU's status (1 = owned, 0 = not).
 */
package com.m3839.sdk.dlc.bean;

public class HykbDLCSkuStatusInfo {
    private final int skuId;
    private final int status;

    public HykbDLCSkuStatusInfo(int skuId, int status) {
        this.skuId = skuId;
        this.status = status;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getStatus() {
        return status;
    }
}
