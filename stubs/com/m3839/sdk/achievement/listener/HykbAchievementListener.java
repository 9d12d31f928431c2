/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the achievement progress callback.
 */
package com.m3839.sdk.achievement.listener;

import com.m3839.sdk.achievement.bean.HykbAchievementInfo;

import java.util.List;

public interface HykbAchievementListener {
    void onAchievementIncremented(HykbAchievementInfo info);

    void onAchievementCompleted(List<HykbAchievementInfo> infos);
}
