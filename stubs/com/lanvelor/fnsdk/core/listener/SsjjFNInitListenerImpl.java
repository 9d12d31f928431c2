/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * an init callback that passes each call on to the given listener, if any.
 */
package com.lanvelor.fnsdk.core.listener;

public class SsjjFNInitListenerImpl implements SsjjFNInitListener {
    private final SsjjFNInitListener listener;

    public SsjjFNInitListenerImpl(SsjjFNInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceed() {
        if (listener != null) {
            listener.onSucceed();
        }
    }

    @Override
    public void onFailed(String msg) {
        if (listener != null) {
            listener.onFailed(msg);
        }
    }
}
