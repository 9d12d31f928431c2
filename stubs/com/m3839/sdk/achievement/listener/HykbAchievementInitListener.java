/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the achievement module's init callback.
 */
package com.m3839.sdk.achievement.listener;

public interface HykbAchievementInitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
