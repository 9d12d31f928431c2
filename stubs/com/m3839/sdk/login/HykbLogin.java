/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * sign-in. A sign-in stand-in: login signs in the local account at once, switchAccount signs in another
 * local account, logout signs out. Only a test's own call (cancelNextLogin) makes the user cancel a login.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import java.util.UUID;

public final class HykbLogin {
    /** The code of a login the user cancelled. */
    public static final int CODE_CANCELLED = 2003;
    private static HykbUserListener userListener;
    private static HykbUser user;
    private static int account = 10001;
    private static boolean cancelNext;

    private HykbLogin() {
    }

    public static void init(Activity activity, String gameId, int orientation, HykbV2InitListener listener) {
        listener.onSucceed();
    }

    public static void setDebug(boolean debug) {
    }

    public static void setUserListener(HykbUserListener listener) {
        userListener = listener;
    }

    public static HykbUser getUser() {
        return user;
    }

    public static void login(Activity activity) {
        if (cancelNext) {
            cancelNext = false;
            userListener.onLoginFailed(CODE_CANCELLED, "用户取消登录");
            return;
        }
        user = signIn();
        userListener.onLoginSucceed(user);
    }

    public static void logout(Activity activity) {
        user = null;
    }

    public static void switchAccount(Activity activity) {
        account++;
        user = signIn();
        userListener.onSwitchUser(user);
    }

    public static void releaseSDK() {
        userListener = null;
    }

    /** Stand-in only, for a test: the user cancels the next login. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    private static HykbUser signIn() {
        return new HykbUser(String.valueOf(account), "1", "玩家" + account, UUID.randomUUID().toString());
    }
}
