/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the order of a payment.
 */
package com.m3839.sdk.pay.bean;

public class HykbPayInfo {
    public String cpOrderId;
    public String money;
    public String goodsName;
    public String ext;
    public int server;

    @Override
    public String toString() {
        return "HykbPayInfo{cpOrderId=" + cpOrderId + ", money=" + money + ", goodsName=" + goodsName + ", ext=" + ext
                + ", server=" + server + "}";
    }
}
