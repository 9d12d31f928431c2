package com.brivino.sdk.core;

import com.brivino.sdk.core.js.CoreJs;

/**
 * Holds a CoreJs reference with a name and payload, and declares no methods of its own.
 */
public final class JsCallParams implements TokenRefreshListener {
    public final CoreJs js;
    public final String name;
    public final String payload;

    public JsCallParams(CoreJs innerJavaScriptInterface, String name, String payload) {
        this.js = innerJavaScriptInterface;
        this.name = name;
        this.payload = payload;
    }
}
