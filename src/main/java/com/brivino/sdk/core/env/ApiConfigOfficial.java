/*
 * Supplies an EnvConfig whose current host is the main host constant; nothing else is set.
 */
package com.brivino.sdk.core.env;

public class ApiConfigOfficial extends IApiConfig {

    @Override
    public EnvConfig apiGtsHost() {
        EnvConfig envConfig = new EnvConfig();
        envConfig.currentHost = SDK_GTS_HOST;
        return envConfig;
    }
}
