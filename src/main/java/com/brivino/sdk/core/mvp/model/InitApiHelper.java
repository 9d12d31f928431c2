/*
 * Builds the query parameters and fixed paths for the token and init requests; both parameter
 * methods read GtsCore.options, so it must be set first.
 */
package com.brivino.sdk.core.mvp.model;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * gts 初始化，和 token 相关
 *
 */
public class InitApiHelper {

    //Token 请求参数
    public static Map<String, Object> getAccessTokenParam() {
        String gameId = GtsCore.options.getGameId();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);

        // time is in whole seconds, and sign is the MD5 of gameId, that seconds value and the
        // options key joined as text; for gameId g1 at 12345 ms, time is 12 and the hashed text
        // starts with g112.
        long currentMillis = System.currentTimeMillis();
        long currentSecond = currentMillis / 1000L;
        params.put("time", currentSecond + "");

        String sign = Md5Utils.md5(gameId + currentSecond + GtsCore.options.getKey());
        params.put("sign", "" + sign);

        return params;
    }

    public static Map<String, Object> getInitParam() {
        String gameId = GtsCore.options.getGameId();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        return params;
    }

    /**
     * @return token 路径
     */
    public static String getAccessTokenPath() {
        return "/skinny/init";
    }

    /**
     * @return init 路径
     */
    public static String initPath() {
        return "/init/info";
    }
}
