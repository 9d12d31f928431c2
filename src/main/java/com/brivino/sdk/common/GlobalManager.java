/*
 * One eagerly created instance owns a single ApiConfig made along with it, so getApiConfig always
 * returns that same object.
 */
package com.brivino.sdk.common;

import com.brivino.sdk.common.env.ApiConfig;

/**
 * 客服模块的接口环境
 */
public class GlobalManager {
    private static final GlobalManager instance = new GlobalManager();

    public static GlobalManager getInstance() {
        return instance;
    }

    private final ApiConfig apiConfig = new ApiConfig();

    public ApiConfig getApiConfig() {
        return apiConfig;
    }
}
