// Stands in for jenzz AppState's AppStateMonitor (com.jenzz.appstate, not served): tells when the
// app goes to the foreground or the background, by counting started activities.
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final List<AppStateListener> listeners = new ArrayList<>();
    private int startedActivities;
    private boolean inForeground;

    private AppStateMonitor(Application application) {
        this.application = application;
    }

    public static AppStateMonitor create(Application application) {
        return new AppStateMonitor(application);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    /** Activities started before this call are not counted. */
    public void start() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppInForeground() {
        return inForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (!inForeground) {
            inForeground = true;
            for (AppStateListener listener : new ArrayList<>(listeners)) listener.onAppDidEnterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities == 0) return;
        startedActivities--;
        // An activity that is recreated for a configuration change starts again at once.
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            inForeground = false;
            for (AppStateListener listener : new ArrayList<>(listeners)) listener.onAppDidEnterBackground();
        }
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
