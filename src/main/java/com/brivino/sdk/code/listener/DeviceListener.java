/*
 * Reports a device check result: open flag, or failure code and message.
 */
package com.brivino.sdk.code.listener;

public interface DeviceListener {


    void onSucceed(boolean isOpen);

    void onFailed(int code,String msg);
}
