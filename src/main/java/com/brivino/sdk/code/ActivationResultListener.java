/*
 * Wraps a caller's activation callback so each outcome goes to that callback first, then to the
 * CodeManager dialog while it exists and is showing.
 */
package com.brivino.sdk.code;

public final class ActivationResultListener implements CodeActivationCallback {
    public final CodeManager manager;

    public final CodeActivationCallback listener;

    public ActivationResultListener(CodeManager manager, CodeActivationCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.showTip(0x00, msg);
        }
    }

    /**
     * On success the dialog gets a tip with an empty message and is then dismissed; a null caller
     * callback still lets the dialog update.
     */
    @Override
    public void onSucceed() {
        if (listener != null) {
            listener.onSucceed();
        }
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.showTip(0x04, "");
            manager.dialog.dismiss();
        }
    }
}
