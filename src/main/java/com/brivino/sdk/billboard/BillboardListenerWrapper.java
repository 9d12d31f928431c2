package com.brivino.sdk.billboard;

import com.brivino.sdk.billboard.listener.GtsBillboardListener;

/**
 * GtsBillboardListener的包装类
 */
public final class BillboardListenerWrapper implements BillboardListenerCallback {

    public final GtsBillboardListener listener;

    public BillboardListenerWrapper(GtsBillboardListener listener) {
        this.listener = listener;
    }

}
