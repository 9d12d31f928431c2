/*
 * Tracks every activity from creation to destruction through lifecycle callbacks registered in
 * onCreate, keeping them in a static list that finishAllActivity empties. mAdapter is a static
 * slot that all callers share.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's application: it holds the channel adapter for the special functions and keeps the started
 * activities, so that a refused licence or "exit game" can finish them all.
 */
public class HaoYouKBApplication extends Application {
    public static FNAdapterHaoYouKB mAdapter;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are added at creation and removed at destruction, so the list holds
                // created activities that have not yet been destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void finishAllActivity() {
        // Iterates over a copy, so a callback that removes an activity cannot change the list
        // while it is being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared at once instead of waiting for the destroy callbacks; their later
        // remove calls find nothing to remove.
        activities.clear();
    }
}
