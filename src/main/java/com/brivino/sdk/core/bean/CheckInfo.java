/*
 * Mutable pair of strings with plain getters and setters. Both start as null, and nothing
 * validates them.
 */
package com.brivino.sdk.core.bean;

/**
 * 环境校验中的一个应用：包名与应用名
 */
public class CheckInfo {
    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
