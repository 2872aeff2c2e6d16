/*
 * A singleton that keeps each activity pushed to it. AppExit finishes them all, empties the list
 * and then kills the app's own process.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/** The app's open activities, for closing the app. */
public class ScreenManager {

    private static final ScreenManager instance = new ScreenManager();
    /**
     * Only AppExit removes entries.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ScreenManager getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void AppExit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        // Runs after every finish is requested, so nothing in the process outlives this call.
        Process.killProcess(Process.myPid());
    }
}
