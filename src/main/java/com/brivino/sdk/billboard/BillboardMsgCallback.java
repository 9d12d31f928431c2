package com.brivino.sdk.billboard;

/**
 * 公告消息查询回调，SDK内部使用
 */
public interface BillboardMsgCallback {

}
