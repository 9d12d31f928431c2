package com.brivino.sdk.core;

import com.brivino.sdk.core.js.CoreJs;

/**
 * Holds a CoreJs reference with the names of the page's success and failure functions, and
 * declares no methods of its own.
 */
public final class JsCallParams implements TokenRefreshListener {
    public final CoreJs js;
    public final String onSucceed;
    public final String onFailed;

    public JsCallParams(CoreJs js, String onSucceed, String onFailed) {
        this.js = js;
        this.onSucceed = onSucceed;
        this.onFailed = onFailed;
    }
}
