package com.brivino.sdk.billboard;

import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;

/**
 * GtsBillboardMsgListener的包装类
 */
public final class BillboardMsgListenerWrapper implements BillboardMsgCallback {

    public final GtsBillboardMsgListener listener;

    public BillboardMsgListenerWrapper(GtsBillboardMsgListener listener) {
        this.listener = listener;
    }

}
