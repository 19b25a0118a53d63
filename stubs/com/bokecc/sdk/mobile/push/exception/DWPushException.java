// Stand-in for the closed BokeCC live-push SDK: an error with the SDK's code.
package com.bokecc.sdk.mobile.push.exception;

public class DWPushException extends Exception {
    private final int mErrorCode;

    public DWPushException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
