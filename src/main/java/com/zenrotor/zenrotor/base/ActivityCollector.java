/*
 * Keeps the open activities in order, oldest first, in a static list behind synchronized methods.
 * Screens can then be closed all at once, the newest few can be closed, or a screen can be checked
 * to see whether it is still open.
 */
package com.zenrotor.zenrotor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the running activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy), used to close several screens at once.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // An activity added twice is kept once, so a single removeActivity always drops it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public static synchronized void finishAll() {
        // Loops over a copy so the list can be changed without breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared right away, without waiting for each screen's onDestroy to remove itself.
        activities.clear();
    }

    /**
     * 返回count层: finishes the count most recently opened screens.
     */
    public static synchronized void back(int count) {
        // Walks from the end of the list. Example: with [A, B, C], back(2) finishes C then B and
        // leaves [A]. A count of 0 or less does nothing, and a count past the list size stops once
        // it is empty.
        for (int i = 0; i < count && !activities.isEmpty(); i++) {
            Activity activity = activities.remove(activities.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * @param className the activity's class name (Class.getName())
     * @return whether such a screen is open
     */
    public static synchronized boolean findAcivity(String className) {
        for (Activity activity : activities) {
            // Matches on the exact class name. Screens already finishing count as closed.
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
