package com.tallerel.framework.helper;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the live activities in creation order; BaseActivity adds itself in onCreate and removes
 * itself in onDestroy. The current activity is the last one added.
 */
public class ActivityHolder {

    private static final ActivityHolder sInstance = new ActivityHolder();

    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityHolder getInstance() {
        return sInstance;
    }

    public synchronized void add(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
