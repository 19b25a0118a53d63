// Stand-in for the closed BokeCC live-push SDK: the engine only remembers that it was set up.
package com.bokecc.sdk.mobile.push;

import android.content.Context;

public class DWPushEngine {
    private static Context sContext;

    public static void init(Context context, boolean log, boolean https) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
