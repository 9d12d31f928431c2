/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the sign-in callback (2003 = cancelled).
 */
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbUserListener {
    void onLoginSucceed(HykbUser user);

    void onLoginFailed(int code, String message);

    void onSwitchUser(HykbUser user);
}
