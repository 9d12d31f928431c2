/*
 * Builds request inputs for the code endpoints: a new mutable parameter map holding the configured
 * game id, and the relative paths for the device check, activation code use and gift code use
 * requests.
 */
package com.brivino.sdk.code.mvp.model;

import com.brivino.sdk.core.GtsCore;

import java.util.HashMap;
import java.util.Map;

public class CodeApiHelper {

    public static Map<String, Object> commonParam() {
        String gameId = GtsCore.options.getGameId();
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        return param;
    }

    public static String checkDevice() {
        return "/platform/activationCode/switch";
    }

    public static String useActivationCode() {
        return "/platform/activationCode/used";
    }


    public static String useGiftCode() {
        return "/platform/giftCode/used";
    }

}
