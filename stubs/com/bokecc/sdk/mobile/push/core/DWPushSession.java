// Stand-in for the closed BokeCC live-push SDK: a login checked against its input alone, with
// no sign-in service, camera or stream behind it.
package com.bokecc.sdk.mobile.push.core;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.exception.DWPushException;

/**
 * Login throws without an initialized engine or both ids, reports an empty push key as listener
 * failure, else stores the room id.
 */
public class DWPushSession {
    private static DWPushSession sInstance;

    private String mRoomId;

    public static synchronized DWPushSession getInstance() {
        if (sInstance == null) {
            sInstance = new DWPushSession();
        }
        return sInstance;
    }

    public void login(String userId, String roomId, String userName, String pushKey, OnLoginStatusListener listener) throws DWPushException {
        if (!DWPushEngine.isInitialized()) {
            throw new DWPushException(1, "DWPushEngine is not initialized");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            throw new DWPushException(2, "userId and roomId are required");
        }
        if (TextUtils.isEmpty(pushKey)) {
            listener.failed(new DWPushException(3, "push key refused"));
            return;
        }
        mRoomId = roomId;
        listener.successed();
    }

    public boolean isLoggedIn() {
        return mRoomId != null;
    }

    public void release() {
        mRoomId = null;
    }
}
