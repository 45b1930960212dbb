/*
 * Application object that keeps a static handle to itself and tracks the open activities. onCreate
 * stores the instance, initialises FUtil, and registers lifecycle callbacks that add each created
 * activity and, on destroy, remove it from both lists. Screens of the buy flow register themselves
 * through addPayActivity so that payComplete can finish them in one go. allComplete finishes every
 * tracked activity.
 */
package com.ly.qinlala.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivovel.FUtil;

import java.util.ArrayList;
import java.util.List;

public class APP extends Application {
    /**
     * This is set in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static APP instance;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> payActivities = new ArrayList<>();

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FUtil.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                activities.add(a);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                activities.remove(a);
                payActivities.remove(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    /** Remembers an activity of the buy flow, closed together by payComplete(). */
    public void addPayActivity(Activity activity) {
        if (!payActivities.contains(activity)) payActivities.add(activity);
    }

    public void payComplete() {
        // The loop walks a copy so that removals made by onActivityDestroyed cannot disturb it.
        for (Activity a : new ArrayList<>(payActivities)) a.finish();
        // The list is cleared at once, so a second payComplete does not finish the same activities
        // again before their destroy callbacks arrive.
        payActivities.clear();
    }

    /** Closes every open activity. */
    public void allComplete() {
        // The list is not cleared here; each entry leaves when its activity's onActivityDestroyed
        // runs.
        for (Activity a : new ArrayList<>(activities)) a.finish();
    }
}
