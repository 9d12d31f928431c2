/*
 * Callback pair: onSucceed receives nothing, and onFailed receives an error code and a message.
 */
package com.brivino.sdk.code.listener;

public interface GtsActivationCodeListener {

    void onSucceed();

    void onFailed(int code,String msg);
}
