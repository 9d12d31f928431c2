/*
 * Stand-in for the JS API module of the framework's network fail-over SDK, which is not in the tree: it
 * offers no API, so the bridge answers "not supported" for every call it would have taken.
 */
package app.sdk.core.bgp;

import jsbridge.dispatch.BridgeCore;

public class BgpSdkProvider extends BridgeCore.ApiInvoker {
}
