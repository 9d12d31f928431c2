/*
 * Keeps a static list of bridge API handlers: handlers passed to register come first, and the
 * first getModules call appends the two built-in providers once. The returned list is the live
 * one, so later register calls also show up in it.
 */
package app.sdk.core;

import app.sdk.core.bgp.BgpSdkProvider;
import app.sdk.core.web.WebSdkProvider;
import jsbridge.dispatch.BridgeCore;

import java.util.ArrayList;
import java.util.List;

public class SdkModuleRegistry {
    private static List<BridgeCore.ApiHandler> modules = new ArrayList<>();
    private static boolean providersAdded;

    public static void register(BridgeCore.ApiHandler apiHandler) {
        modules.add(apiHandler);
    }

    //注册
    public static List<BridgeCore.ApiHandler> getModules() {
        if (!providersAdded) {
            providersAdded = true;
            modules.add(new WebSdkProvider());
            modules.add(new BgpSdkProvider());
        }
        return modules;
    }
}
