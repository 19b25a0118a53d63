/*
 * Robolectric tests that drive MainActivity the way its page's JavaScript would. They post bridge
 * messages for the HDLivePusher plugin, drain every looper, and collect the JavaScript evaluated
 * back in the WebView as text to match. launch must run first in each test, since send, start and
 * runAll use the webView it sets. Together the tests check push-SDK setup per process, the main
 * screen, login success and refusal, permission requests, and session release when the screen is
 * destroyed.
 */
package com.dorvivex.xuezhijiejs;

import static android.Manifest.permission.*;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.example.activity.PushActivity;
import com.brilavan.bokecclive.AppLifecycleImpl;
import com.getcapacitor.MessageHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Substring whose presence in the collected JavaScript shows that the login succeeded.
     */
    private static final String LOGGED_IN = "{\"event\":\"loginEvent\",\"success\":true}";
    private ActivityController<MainActivity> controller;
    private WebView webView;

    /**
     * Grants the permissions before the activity is built, so start finds them already held. It
     * then registers a livePusherStateChange listener under callback id 1, as the page would.
     */
    private void launch(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        webView = controller.get().getBridge().getWebView();
        send("1", "addListener", "{\"eventName\":\"livePusherStateChange\"}");
    }

    // Sends what the page's JS sends; returns what the app sends back.
    private String send(String callbackId, String method, String options) {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\"" + callbackId
                + "\",\"pluginId\":\"HDLivePusher\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        // The plugin's answers arrive through posted tasks, so nothing shows until the loopers
        // run.
        return runAll();
    }

    /**
     * Uses callback id 2. An empty password or roomId drives the login into its refusal paths. The
     * fps 30 and bitrate 800 reappear in PushActivity's text.
     */
    private String start(String roomId, String password) {
        return send("2", "start", "{\"userId\":\"u\",\"roomId\":\"" + roomId + "\",\"userName\":\"n\",\"password\":\""
                + password + "\",\"pushConfig\":{\"fps\":30,\"bitrate\":800}}");
    }

    /**
     * Background loopers are idled first so work they post to the main looper is queued. The main
     * tasks then run one at a time, because the shadow keeps only the last evaluated script. A
     * task that evaluates nothing appends the previous script again, which is why tests only use
     * contains.
     */
    private String runAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        StringBuilder js = new StringBuilder();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            main.runOneTask();
            js.append(shadowOf(webView).getLastEvaluatedJavascript()).append('\n');
        }
        return js.toString();
    }

    @Test
    public void startSetsUpPushSdkInMainProcessOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field engineContext = DWPushEngine.class.getDeclaredField("sContext");
        engineContext.setAccessible(true);
        // Robolectric already created the app, so this shows AppLifecycleImpl set up the engine
        // for the real main process.
        assertSame(app, engineContext.get(null));
        String name = app.getPackageName();
        // Two look-alikes: the same pid under a ":push" name, and the package name under another
        // pid. Setup is expected to skip both.
        for (RunningAppProcessInfo other : List.of(new RunningAppProcessInfo(name + ":push", Process.myPid(), null),
                new RunningAppProcessInfo(name, Process.myPid() + 1, null))) {
            // Cleared by reflection because the engine offers no reset.
            engineContext.set(null, null);
            shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(other));
            new AppLifecycleImpl().onCreate(app);
            assertNull(engineContext.get(null));
        }
    }

    @Test
    public void mainScreenOpensBridgeAndStylesBars() {
        launch();
        MainActivity activity = controller.get();
        assertNotNull(activity.getBridge().getPlugin("HDLivePusher"));
        assertEquals("http://localhost", shadowOf(webView).getLastLoadedUrl());
        int light = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Masking checks that both light-bar flags are set while other visibility bits are
        // ignored.
        assertEquals(light, activity.getWindow().getDecorView().getSystemUiVisibility() & light);
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void startLogsInAndPushActivityShowsConfig() {
        launch(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        String js = start("r", "key");
        assertTrue(js.contains(LOGGED_IN));
        assertTrue(js.contains("\"methodName\":\"start\",\"success\":true"));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Starts PushActivity with the intent MainActivity sent, to see what configuration it
        // passed along.
        ViewGroup content = Robolectric.buildActivity(PushActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // fps and bitrate come from start's pushConfig; the other values are filled in by the app
        // itself.
        assertEquals("orientation 1\nvideoResolution 1\nfps 30\nbitrate 800\ncameraType 1\nbeauty true\nrtmpNodeIndex 0",
                ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void refusedLoginSendsErrorAndOpensNothing() {
        launch(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        // An empty password gives code 3 through the login listener. An empty roomId gives code 2,
        // thrown by login itself. Both calls are reported as failed.
        assertTrue(start("r", "").contains("\"error\":{\"code\":3,\"description\":\"push key refused\"},\"success\":false"));
        assertTrue(start("", "key").contains("\"error\":{\"code\":2,\"description\":\"userId and roomId are required\"},\"success\":false"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreRequestedThenGoOnOrReject() {
        String[] answers = {"\"message\":\"Unable to do file operation, user denied permission request\"", LOGGED_IN};
        // 0 grants and -1 denies. Round 0 denies the second permission and must reject; round 1
        // grants all and must log in.
        int[][] results = {{0, -1, 0}, {0, 0, 0}};
        for (int i = 0; i < 2; i++) {
            // No permissions are granted, so start has to request them with code 30001.
            launch();
            start("r", "key");
            PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            assertEquals(30001, request.requestCode);
            controller.get().onRequestPermissionsResult(30001, request.requestedPermissions, results[i]);
            String js = runAll();
            assertTrue(js.contains(answers[i]));
            // Each round must produce its own answer and never the other round's.
            assertFalse(js.contains(answers[1 - i]));
        }
    }

    @Test
    public void destroyingMainScreenReleasesPushSession() {
        launch(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        start("r", "key");
        assertTrue(DWPushSession.getInstance().isLoggedIn());
        // Destroying the activity is expected to release the shared session singleton.
        controller.destroy();
        assertFalse(DWPushSession.getInstance().isLoggedIn());
    }
}
