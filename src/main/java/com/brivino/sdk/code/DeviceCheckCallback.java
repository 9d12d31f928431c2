/*
 * Turns the presenter's switch check into an activation result for checkDevice. A passing switch
 * reports success, and a failing one reports 210002 with an empty message. Request errors pass
 * their own code and message through, and a null callback drops every result.
 */
package com.brivino.sdk.code;

public final class DeviceCheckCallback implements CodeCheckCallback {

    public final CodeActivationCallback callback;

    public DeviceCheckCallback(CodeActivationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSwitchResult(boolean success) {
        if (success) {
            //成功则返回成功
            if (callback != null) {
                callback.onSucceed();
            }
        } else {
            //失败则返回设备不符合
            if (callback != null) {
                callback.onFailed(210002, "");
            }
        }
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
