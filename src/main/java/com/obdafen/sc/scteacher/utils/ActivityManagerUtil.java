/*
 * Process-wide singleton that keeps live activities in a Stack used as a plain list. addActivity
 * appends each instance once. Both bulk operations loop over a copy, because
 * finishActivity(Activity) removes entries from the stack during the loop. Removal comes before
 * finish(), so a later call from onDestroy finds nothing left to do.
 */
package com.obdafen.sc.scteacher.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理: 创建时入栈, 销毁时出栈, 可按类关闭或全部关闭.
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManagerUtil() {
    }

    public static ActivityManagerUtil getActivityManagerUtil() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        // Activity does not override equals, so contains compares identity and the same instance
        // is never added twice.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 移出栈, 还没结束的同时结束它 (在onDestroy里调用时只移出)
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish() for an activity that is already finishing or destroyed, so a repeated
            // call does nothing.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            // Exact class match only: subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void appExit() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            finishActivity(activity);
        }
        // Each finishActivity call has already removed its entry; clear() empties whatever
        // remains.
        activityStack.clear();
    }
}
