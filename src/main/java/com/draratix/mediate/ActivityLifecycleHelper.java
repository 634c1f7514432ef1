/*
 * Forwards pause and resume events from the activities of an application to the HyprMediate
 * singleton, which passes each one to every initialized adapter. HyprMediate.initialize registers
 * the one shared instance once per Application. Because of that, each pause or resume reaches the
 * adapters a single time. Creation, start, stop, save and destroy events are accepted and dropped.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the app's activity pauses and resumes to HyprMediate, which passes them on to the adapters.
 */
final class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Created by the first getInstance call and reused after that, so every Application registers
     * the same callback object.
     */
    private static ActivityLifecycleHelper sharedInstance;

    static ActivityLifecycleHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ActivityLifecycleHelper();
        }

        return sharedInstance;
    }

    void onActivityCallback() {
        AssertUtils.getInstance().assertMainThread();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The check comes before forwarding, so a callback that arrives off the main thread throws
        // before any adapter is touched.
        onActivityCallback();
        HyprMediate.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityCallback();
        HyprMediate.getInstance().onResume(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
