// Stand-in for the closed BokeCC live-push SDK: how a login answers.
package com.bokecc.sdk.mobile.push.core.listener;

import com.bokecc.sdk.mobile.push.exception.DWPushException;

public interface OnLoginStatusListener {
    void failed(DWPushException e);

    void successed();
}
