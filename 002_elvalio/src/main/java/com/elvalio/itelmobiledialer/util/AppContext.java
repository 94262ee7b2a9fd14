package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application context for code that has none at hand, and whether any of the app's activities is on screen
 * (counted from the activity lifecycle callbacks). The Application sets it up first thing.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static AppContext access;
    private final Context context;
    private int startedActivities;

    private AppContext(Application application) {
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Application application) {
        access = new AppContext(application);
    }

    public static AppContext getAccess() {
        return access;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAppVisible() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
