/*
 * Builds the header map sent with each request, including an access token cached here and replaced
 * through setAccessToken once a token response is parsed.
 */
package com.brivino.sdk.core.mvp.model;

import android.text.TextUtils;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共的 API 信息
 *
 */
public class CommonApiHelper {

    /**
     * 请求头信息
     *
     * @return Map
     */
    public static Map<String, String> getCommonHeader() {
        Map<String, String> params = new HashMap<>();

        // Without options, packageName, platform and channel are left out; platform and channel
        // both take the channel value.
        if (GtsCore.options != null) {
            // 包名
            params.put("packageName", GtsCore.options.getContext().getPackageName());
            // 渠道平台字段
            params.put("platform", GtsCore.options.getChannel());
            // 渠道字段
            params.put("channel", GtsCore.options.getChannel());
        }

        // 版本
        params.put("sdkVersion", GtsCore.getSDKVersion());
        // 系统
        params.put("system", "android");

        // 通用 token
        params.put("accessToken", getAccessToken());

        return params;
    }

    /**
     * Empty means not yet known; each read then tries preferences again.
     */
    private static String accessToken = "";

    /**
     * 获取 access token
     *
     * @return token
     */
    private static String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PreferencesUtils.getAccessToken();
        }
        return accessToken;
    }

    /**
     * 设置 access token
     *
     * @param accessToken 用户 token
     */
    public static void setAccessToken(String accessToken) {
        // Later calls to getCommonHeader send this value; an empty one makes the next call read
        // preferences again.
        CommonApiHelper.accessToken = accessToken;
    }
}
