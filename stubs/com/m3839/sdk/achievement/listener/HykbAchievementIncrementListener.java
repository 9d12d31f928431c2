/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of an achievement increment.
 */
package com.m3839.sdk.achievement.listener;

public interface HykbAchievementIncrementListener {
    void onSucceed();

    void onFailed(int code, String message);
}
