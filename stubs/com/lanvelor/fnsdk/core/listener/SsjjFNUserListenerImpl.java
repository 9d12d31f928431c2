/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * a sign-in callback that passes each call on to the given listener, if any.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public class SsjjFNUserListenerImpl implements SsjjFNUserListener {
    private final SsjjFNUserListener listener;

    public SsjjFNUserListenerImpl(SsjjFNUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        if (listener != null) {
            listener.onLoginSucceed(user);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    @Override
    public void onLoginCancel() {
        if (listener != null) {
            listener.onLoginCancel();
        }
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        if (listener != null) {
            listener.onSwitchUser(user);
        }
    }

    @Override
    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }
}
