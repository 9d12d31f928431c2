/*
 * Immutable holder: the constructor stores five values and the getters return them unchanged.
 * Nothing checks for null or limits which linkType values are allowed, so callers get back exactly
 * what was passed in.
 */
package com.brivino.sdk.code.bean;

/**
 * 激活码弹窗的配置信息
 */
public class GtsActivationInfo {
    private final String title;
    private final String webUrl;
    private final String appUrl;
    private final String amount;
    private final int linkType;

    public GtsActivationInfo(String title, String webUrl, String appUrl, String amount, int linkType) {
        this.title = title;
        this.webUrl = webUrl;
        this.appUrl = appUrl;
        this.amount = amount;
        this.linkType = linkType;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAmount() {
        return amount;
    }

    public int getLinkType() {
        return linkType;
    }
}
