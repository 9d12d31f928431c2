/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * achievements. A small in-memory replacement: increments add up per achievement id and are reported to
 * the listener.
 */
package com.m3839.sdk.achievement;

import android.app.Activity;

import com.m3839.sdk.achievement.bean.HykbAchievementInfo;
import com.m3839.sdk.achievement.listener.HykbAchievementIncrementListener;
import com.m3839.sdk.achievement.listener.HykbAchievementInitListener;
import com.m3839.sdk.achievement.listener.HykbAchievementListener;

import java.util.HashMap;
import java.util.Map;

public final class HykbAchievement {
    private static final Map<String, Integer> STEPS = new HashMap<>();
    private static HykbAchievementListener achievementListener;

    private HykbAchievement() {
    }

    public static void init(Activity activity, String gameId, HykbAchievementInitListener listener) {
        listener.onSucceed();
    }

    public static void setListener(HykbAchievementListener listener) {
        achievementListener = listener;
    }

    public static void openAchievementPanel(Activity activity) {
    }

    public static void increment(Activity activity, String achievementId, int step,
                                 HykbAchievementIncrementListener listener) {
        int total = STEPS.merge(achievementId, step, Integer::sum);
        listener.onSucceed();
        if (achievementListener != null) {
            achievementListener.onAchievementIncremented(new HykbAchievementInfo(achievementId, total));
        }
    }

    public static void releaseSDK() {
        achievementListener = null;
    }
}
