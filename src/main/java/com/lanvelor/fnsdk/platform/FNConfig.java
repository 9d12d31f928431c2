/*
 * Public static strings, empty until assigned; every later reader sees the most recent assignment.
 */
package com.lanvelor.fnsdk.platform;

/**
 * The framework ids of the running channel; FNAdapterHaoYouKB copies them from FNConfigHaoYouKB when it is created.
 */
public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
