/*
 * Initializes the push SDK at application startup, but only in the app's main process. onCreate
 * calls mainProcess, which finds this process's name by matching its own pid in the
 * running-process list from ActivityManager. It then compares that name with the package name.
 * Only on a match does init call DWPushEngine.init, so any other process of the app skips SDK
 * setup.
 */
package com.brilavan.bokecclive;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.brilavan.jetpack.baselib.AppLifecycles;
import com.brilavan.jetpack.util.Logger;

import java.util.List;

public class AppLifecycleImpl implements AppLifecycles {

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> activityLifecycles) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        Logger.debug("AppLifecycle", getClass().getName());
        // A process whose name adds a suffix after the package name fails this check, so init is
        // not run there.
        if (mainProcess(application)) {
            init(application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        Logger.debug("CCApplication", "sdk_bokecc CCApplication onTerminate");
    }

    @Override
    public int getIndex() {
        return 100;
    }

    private void init(Application application) {
        // 推流SDK初始化
        DWPushEngine.init(application, Logger.shouldLog(), true);
        Logger.debug("CCApplication", "sdk_bokecc init");
    }

    private boolean mainProcess(Application application) {
        String process = getCurrentProcessName(application);
        // getCurrentProcessName returns null when no entry has this pid; equals on the non-null
        // package name then gives false, so the SDK is not initialized rather than the call
        // throwing.
        return application.getPackageName().equals(process);
    }

    public String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
