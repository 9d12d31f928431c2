/*
 * onSucceed receives the gift name, and onFailed receives an error code and a message.
 */
package com.brivino.sdk.code.listener;

public interface GtsGiftCodeListener {

    void onSucceed(String giftName);

    void onFailed(int code,String msg);
}
