package com.brivino.sdk.code.listener;

public interface CodeListener {

    void onSucceed();

    void onFailed(int code,String msg);
}
