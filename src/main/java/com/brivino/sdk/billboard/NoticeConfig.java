package com.brivino.sdk.billboard;

public final class NoticeConfig {
    public int state;//0=关闭，1=开启
}
