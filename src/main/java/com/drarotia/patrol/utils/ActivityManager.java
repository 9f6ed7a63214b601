/*
 * Keeps a static, lock-guarded list of live activities in registration order. From it, the class
 * can finish them all, return the newest, or find one by class simple name.
 */
package com.drarotia.patrol.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity (BaseActivity registers itself in onCreate and removes itself in
 * onDestroy).
 */
public class ActivityManager {

    /**
     * The newest activity is always at the end, because add appends and remove deletes by
     * identity.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Iterates a copy so that removals made from onDestroy cannot disturb the loop. The clear()
     * then empties the list even before those callbacks run.
     */
    public static synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * The most recently added activity that is still registered.
     */
    public static synchronized Activity getCurrActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Searches from newest to oldest, so when two instances of the same class are open, the later
     * one is returned. Returns null if none match.
     */
    public static synchronized Activity getActivityByName(String simpleName) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return activity;
            }
        }
        return null;
    }
}
