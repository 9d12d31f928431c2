package com.brivino.sdk.billboard;

/**
 * 公告显示回调，SDK内部使用
 */
public interface BillboardListenerCallback {

}
