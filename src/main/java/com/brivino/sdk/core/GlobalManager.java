/*
 * Holds the API environment config that callers share through GlobalManagerHolder's instance. The
 * constructor starts in the official environment, and each setter swaps in a new official,
 * online-test or dev config. GtsCore.init reads it to decide which notice toast to show, so a
 * setter must run before init for its toast to appear.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.env.ApiConfigDev;
import com.brivino.sdk.core.env.ApiConfigOfficial;
import com.brivino.sdk.core.env.ApiConfigOnlineTest;
import com.brivino.sdk.core.env.IApiConfig;

public class GlobalManager {
    public IApiConfig apiConfig;

    public static GlobalManager getInstance() {
        return GlobalManagerHolder.globalManager;
    }

    public GlobalManager() {
        setApiOnlineOfficial();
    }

    public IApiConfig getApiConfig() {
        return apiConfig;
    }

    public void setApiOnlineOfficial() {
        apiConfig = new ApiConfigOfficial();
    }

    public void setApiOnlineTestMode() {
        apiConfig = new ApiConfigOnlineTest();
    }

    public void setApiTestMode() {
        apiConfig = new ApiConfigDev();
    }
}
