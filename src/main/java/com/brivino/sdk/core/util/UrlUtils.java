/*
 * Turns a parameter map into a query string and appends it to a URL; also checks URL schemes by
 * prefix.
 */
package com.brivino.sdk.core.util;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    /**
     * Only values are URL-encoded, using the platform default charset; keys go in as given, and a
     * null value becomes "null". {a=1, b="x y"} gives "a=1&b=x+y", in the map's iteration order.
     */
    public static String buildParams(Map<String, Object> param) {
        if (param == null || param.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String key : param.keySet()) {
            if (index++ == 0) {

            } else {
                sb.append("&");
            }
            LogUtils.i("UrlUtils", "param key:" + key + ",value:" + param.get(key));
            sb.append(key);
            sb.append("=");
            sb.append(URLEncoder.encode(String.valueOf(param.get(key))));
        }
        return sb.toString();
    }

    public static String getUrl(String url, Map<String, Object> param) {
        String params = buildParams(param);
        return params != "" ? url + "?" + params : url;
    }

    public static boolean isAllowedUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("about://");
    }
}
