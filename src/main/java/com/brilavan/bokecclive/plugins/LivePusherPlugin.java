/*
 * Capacitor plugin "HDLivePusher" whose start method logs into the live push session and opens the
 * push preview activity. start saves the call and asks for camera, audio and storage permissions
 * if any are missing. Once they are granted, either at once or via onRequestPermissionsResult,
 * startPreview(PluginCall) reads credentials and push settings and builds a DWPushConfig. It then
 * logs in on the main thread. Login results reach JS as "livePusherStateChange" events, and on
 * success PushActivity starts with the config in its extras. The session singleton is fetched in
 * load and released in handleOnDestroy.
 */
package com.brilavan.bokecclive.plugins;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.example.activity.PushActivity;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

@CapacitorPlugin(
        name = "HDLivePusher",
        permissionRequestCode = LivePusherPlugin.LIVE_PUSHER_REQUEST_CODE,
        permissions = {@Permission(alias = "pusher", strings = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})}
)
public class LivePusherPlugin extends Plugin {

    // Every login result, success or failure, is sent to JS listeners under this event name.
    private static final String PUSHER_EVENT_LISTENER = "livePusherStateChange";

    // Given to Capacitor through the annotation; onRequestPermissionsResult only starts the
    // preview when the result carries this code.
    static final int LIVE_PUSHER_REQUEST_CODE = 30001;

    private static final String PERMISSION_DENIED_ERROR = "Unable to do file operation, user denied permission request";

    // Set in load and released in handleOnDestroy, so it is usable only between those two calls.
    private DWPushSession mPushSession;

    @Override
    public void load() {
        mPushSession = DWPushSession.getInstance();
    }

    @Override
    protected void handleOnDestroy() {
        super.handleOnDestroy();
        mPushSession.release();
    }

    @PluginMethod
    public void start(PluginCall call) {
        // Saving keeps the call alive across the permission dialog so onRequestPermissionsResult
        // can get it; when permissions are already granted, the saved call is released at once and
        // used directly.
        call.save();
        if (!hasRequiredPermissions()) {
            requestAllPermissions(call);
        } else {
            bridge.releaseCall(call);
            startPreview(call);
        }
    }

    private void startPreview(PluginCall call) {
        String userId = call.getString("userId");
        String roomId = call.getString("roomId");
        String userName = call.getString("userName");
        String pushkey = call.getString("password");
        JSObject pushConfigOption = call.getObject("pushConfig");
        // Missing keys fall back to orientation 1, resolution 1, fps 20, bitrate 400 and camera 1;
        // for example pushConfig {fps: 30} gives fps 30 with bitrate 400.
        int orientation = pushConfigOption.optInt("orientation", 1);
        int resolution = pushConfigOption.optInt("videoResolution", 1);
        int fps = pushConfigOption.optInt("fps", 20);
        int bitrate = pushConfigOption.optInt("bitrate", 400);
        int cameraType = pushConfigOption.optInt("cameraType", 1);
        DWPushConfig pushConfig = new DWPushConfig.DWPushConfigBuilder()
                .fps(fps)
                .beauty(true)
                .bitrate(bitrate)
                .orientation(orientation)
                .cameraType(cameraType)
                .videoResolution(resolution)
                .rtmpNodeIndex(0).build();
        // The call resolves as soon as doLiveLogin returns, so a resolved call does not mean login
        // succeeded; the outcome reaches JS only through the event listener.
        bridge.executeOnMainThread(() -> {
            doLiveLogin(userId, roomId, userName, pushkey, false, pushConfig);
            call.resolve();
        });
    }

    // Failure is reported the same way whether login throws or calls failed: an event {event:
    // loginEvent, success: false, error: {code, description}}. Success sends {event: loginEvent,
    // success: true} and then opens the preview.
    void doLiveLogin(final String userId, final String roomId, final String userName, final String pushkey, boolean rehearsal, final DWPushConfig pushConfig) {
        // 直播登陆、预览
        try {
            mPushSession.login(userId, roomId, userName, pushkey, new OnLoginStatusListener() {
                @Override
                public void failed(DWPushException e) {
                    Logger.debug("login onFailure:" + e.getMessage() + "code = " + e.getErrorCode());
                    JSObject eventdata = new JSObject();
                    eventdata.put("event", PusherEventEnum.LOGIN_EVENT);
                    JSObject errorJSObject = new JSObject();
                    errorJSObject.put("code", e.getErrorCode());
                    errorJSObject.put("description", e.getMessage());
                    eventdata.put("error", errorJSObject);
                    eventdata.put("success", false);
                    notifyListeners(PUSHER_EVENT_LISTENER, eventdata);
                }

                @Override
                public void successed() {
                    Logger.debug("pusher client login success:");
                    // 回调
                    JSObject eventdata = new JSObject();
                    eventdata.put("event", PusherEventEnum.LOGIN_EVENT);
                    eventdata.put("success", true);
                    notifyListeners(PUSHER_EVENT_LISTENER, eventdata);

                    Bundle bundle = new Bundle();
                    // The same config used for login is serialized into the intent extras so the
                    // preview activity gets those settings.
                    bundle.putSerializable("cc_demo_push_config", pushConfig);
                    startPreview(bundle);
                }
            });
        } catch (DWPushException e) {
            e.printStackTrace();

            Logger.debug("login onFailure:" + e.getMessage() + "code = " + e.getErrorCode());
            // 回调
            JSObject eventdata = new JSObject();
            eventdata.put("event", PusherEventEnum.LOGIN_EVENT);
            JSObject errorJSObject = new JSObject();
            errorJSObject.put("code", e.getErrorCode());
            errorJSObject.put("description", e.getMessage());
            eventdata.put("error", errorJSObject);
            eventdata.put("success", false);
            notifyListeners(PUSHER_EVENT_LISTENER, eventdata);
        }
    }

    private void startPreview(Bundle bundle) {
        Intent previewIntent = new Intent(getActivity(), PushActivity.class);
        previewIntent.putExtras(bundle);
        getActivity().startActivity(previewIntent);
    }

    @Override
    protected void onRequestPermissionsResult(PluginCall call, int requestCode, String[] permissions, int[] grantResults) {

        Logger.debug(getLogTag(), "handling request perms result");
        // One denied permission rejects the whole call and stops; if camera is granted but audio
        // is denied, the call is rejected and no preview starts.
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            String perm = permissions[i];

            if (result == PackageManager.PERMISSION_DENIED) {
                Logger.debug(getLogTag(), "User denied storage permission: " + perm);
                call.reject(PERMISSION_DENIED_ERROR);
                return;
            }
        }

        if (requestCode == LIVE_PUSHER_REQUEST_CODE) {
            startPreview(call);
        }
    }
}
