/*
 * Hooks that a module plugs into the Application. BaseApplication creates each one listed in the
 * manifest meta-data, calls them in ascending getIndex order, and registers the Activity callbacks
 * they add.
 */
package com.brilavan.jetpack.baselib;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * A module's Application hooks, registered as manifest meta-data: class name = "AppLifecycles".
 */
public interface AppLifecycles {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);

    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> activityLifecycles);

    int getIndex();
}
