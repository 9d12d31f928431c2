/*
 * Base for environment selection, where each subclass returns an EnvConfig built around one of
 * these host constants.
 */
package com.brivino.sdk.core.env;

public abstract class IApiConfig {
    /**
     * Read once at class load from JVM system properties, falling back to the built-in default
     * when the property is absent.
     */
    protected static final String SDK_GTS_HOST = System.getProperty("gts.host", "https://proxy.sdkhost.example");
    protected static final String SDK_GTS_HOST_TEST = System.getProperty("gts.host.test", "http://t.proxy.sdkhost.example");
    protected static final String SDK_GTS_HOST_ONLINE = System.getProperty("gts.host.online", "https://proxy.sdkhost.example/online-test");

    /**
     * Host
     */
    public abstract EnvConfig apiGtsHost();
}
