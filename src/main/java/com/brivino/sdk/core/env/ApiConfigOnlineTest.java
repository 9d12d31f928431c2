/*
 * Supplies an EnvConfig whose current host is the online-test host constant; nothing else is set.
 */
package com.brivino.sdk.core.env;

public class ApiConfigOnlineTest extends IApiConfig {

    @Override
    public EnvConfig apiGtsHost() {
        EnvConfig envConfig = new EnvConfig();
        envConfig.currentHost = SDK_GTS_HOST_ONLINE;
        return envConfig;
    }
}
