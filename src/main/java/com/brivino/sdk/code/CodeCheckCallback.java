/*
 * Receives the switch check outcome, or a failure code and message.
 */
package com.brivino.sdk.code;

public interface CodeCheckCallback {
    void onSwitchResult(boolean enabled);

    void onFailed(int code, String msg);
}
