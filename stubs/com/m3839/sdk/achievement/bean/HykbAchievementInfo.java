/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * an achievement and its steps so far.
 */
package com.m3839.sdk.achievement.bean;

public class HykbAchievementInfo {
    private final String achievementId;
    private final int step;

    public HykbAchievementInfo(String achievementId, int step) {
        this.achievementId = achievementId;
        this.step = step;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getStep() {
        return step;
    }
}
