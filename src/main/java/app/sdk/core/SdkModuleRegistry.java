package app.sdk.core;

import app.sdk.core.bgp.BgpSdkProvider;
import app.sdk.core.web.WebSdkProvider;
import jsbridge.dispatch.BridgeCore;

import java.util.ArrayList;
import java.util.List;

public class SdkModuleRegistry {
    private static List<BridgeCore.ApiHandler> modules = new ArrayList<>();

    public static void register(BridgeCore.ApiHandler apiHandler) {
        modules.add(apiHandler);
    }

    //注册
    public static List<BridgeCore.ApiHandler> getModules() {
        modules.add(new WebSdkProvider());
        modules.add(new BgpSdkProvider());
        return modules;
    }
}
