/*
 * Wraps a GtsInitListener as an InitCallback, keeping it in a public final field for callers to
 * read.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.listener.GtsInitListener;

/**
 * Description: 初始化的回调
 */
public final class InitListenerHolder implements InitCallback {
    public final GtsInitListener listener;

    public InitListenerHolder(GtsInitListener listener) {
        this.listener = listener;
    }
}
