/*
 * Holds the support module's shared settings in one instance, created when the class loads, so
 * every getInstance caller reads and writes the same fields. Nothing is synchronised or validated.
 * The strings and the context stay null, and orientation stays 0, until a setter runs. Each setter
 * simply overwrites the previous value, so whichever caller sets a field last wins.
 */
package com.brivino.sdk.common;

import android.content.Context;

/**
 * 客服模块的全局参数：由 GtsSupport.initSDK 与 openSupport 设置
 */
public class CommonManager {
    private static final CommonManager instance = new CommonManager();

    public static CommonManager getInstance() {
        return instance;
    }

    private Context context;
    private String gameId;
    private int orientation;
    private String channel;
    private String secret;
    private String userId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
