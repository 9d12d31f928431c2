/*
 * Provides the support web host. The host is read once from the gts.support.host system property
 * when the class loads, then copied into a new EnvConfig on each call.
 */
package com.brivino.sdk.common.env;

import com.brivino.sdk.core.env.EnvConfig;

public class ApiConfig {
    /**
     * Ends with '/', because the page path is appended directly.
     */
    protected static final String SDK_SUPPORT_WEB_HOST = System.getProperty("gts.support.host", "https://support.sdkhost.example/");

    /**
     * 客服网页 Host
     */
    public EnvConfig apiSupportWebHost() {
        EnvConfig envConfig = new EnvConfig();
        envConfig.currentHost = SDK_SUPPORT_WEB_HOST;
        return envConfig;
    }
}
