/*
 * Stand-in for the JS API module of the framework's web SDK, which is not in the tree: it offers no API,
 * so the bridge answers "not supported" for every call it would have taken.
 */
package app.sdk.core.web;

import jsbridge.dispatch.BridgeCore;

public class WebSdkProvider extends BridgeCore.ApiInvoker {
}
