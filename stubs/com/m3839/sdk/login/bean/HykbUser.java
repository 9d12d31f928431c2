/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * a signed-in user (type "1" = signed in with the channel app's own account).
 */
package com.m3839.sdk.login.bean;

public class HykbUser {
    private final String userId;
    private final String type;
    private final String nick;
    private final String accessToken;

    public HykbUser(String userId, String type, String nick, String accessToken) {
        this.userId = userId;
        this.type = type;
        this.nick = nick;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getNick() {
        return nick;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "HykbUser{userId=" + userId + ", type=" + type + ", nick=" + nick + "}";
    }
}
