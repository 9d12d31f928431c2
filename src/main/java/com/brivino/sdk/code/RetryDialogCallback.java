/*
 * Device switch result for the dialog activation path. A passing switch reports success to the
 * manager's current activationCallback, and a failing one opens the activation input dialog for
 * hykbId. Request errors go to the callback given at construction.
 */
package com.brivino.sdk.code;

/**
 * 设备校验回调,不通过时弹出激活码输入框
 */
public final class RetryDialogCallback implements CodeCheckCallback {

    public final CodeManager manager;
    public final String hykbId;
    public final CodeActivationCallback callback;

    public RetryDialogCallback(CodeManager manager, String hykbId, CodeActivationCallback activationCallback) {
        this.manager = manager;
        this.hykbId = hykbId;
        this.callback = activationCallback;
    }

    @Override
    public final void onSwitchResult(boolean success) {
        if (success) {
            if (manager.activationCallback != null) {
                manager.activationCallback.onSucceed();
            }
        } else {
            CodeManager.showCodeDialog(manager, hykbId);
        }
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
