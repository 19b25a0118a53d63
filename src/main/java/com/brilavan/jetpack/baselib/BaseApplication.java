/*
 * Loads every manifest meta-data entry whose value is the string "AppLifecycles" as an
 * AppLifecycles instance named by its key, and sorts the hooks by getIndex. It then forwards
 * attachBaseContext, onCreate and onTerminate to them in that order. Logger is set up from the
 * same ApplicationInfo before any hook runs.
 */
package com.brilavan.jetpack.baselib;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brilavan.jetpack.util.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * Filled only in attachBaseContext; onCreate and onTerminate rely on Android calling that
     * first.
     */
    private final List<AppLifecycles> mAppLifecycles = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Without GET_META_DATA the returned info carries no metaData.
            ApplicationInfo info = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            Logger.init(info);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    // equals on the raw value means entries holding a non-string or a different
                    // string are skipped.
                    if ("AppLifecycles".equals(info.metaData.get(key))) {
                        // Needs a no-argument constructor; a missing class, a failing constructor
                        // or a class that is not an AppLifecycles (ClassCastException) ends in the
                        // catch below.
                        mAppLifecycles.add((AppLifecycles) Class.forName(key).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops app start instead of running with only some hooks.
            throw new IllegalStateException(e);
        }
        // Ascending and stable: hooks with indexes 5 and 1 run as 1 then 5, and equal indexes keep
        // the keySet order.
        mAppLifecycles.sort(Comparator.comparingInt(AppLifecycles::getIndex));
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One list shared by all hooks, so each hook's injectActivityLifecycle appends to what
        // earlier hooks added.
        List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onCreate(this);
            lifecycle.injectActivityLifecycle(this, callbacks);
        }
        // Registered only after every hook's onCreate, in hook order.
        callbacks.forEach(this::registerActivityLifecycleCallbacks);
    }

    @Override
    public void onTerminate() {
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(this);
        }
        super.onTerminate();
    }
}
