package com.brivino.sdk.core.env;

public abstract class IApiConfig {
    /**
     * Hosts have no trailing slash because request paths are appended directly, so paths must
     * start with '/'.
     */
    protected static final String SDK_GTS_HOST = "https://proxy.sdkhost.example";
    protected static final String SDK_GTS_HOST_TEST = "http://t.proxy.sdkhost.example";
    protected static final String SDK_GTS_HOST_ONLINE = "https://proxy.sdkhost.example/online-test";

    /**
     * Host
     */
    public abstract EnvConfig apiGtsHost();
}
