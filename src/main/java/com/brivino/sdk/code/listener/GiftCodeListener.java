package com.brivino.sdk.code.listener;

public interface GiftCodeListener {

    void onSucceed(String giftName);

    void onFailed(int code,String msg);
}
