/*
 * Mutable holder for one gift name string, with no logic.
 */
package com.brivino.sdk.code;

/**
 * 持有礼包名字符串
 */
public final class GiftNameHolder {
    public String giftName;
}
