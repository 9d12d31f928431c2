/*
 * Static settings the plug-in reads directly. Every field is public and non-final, so a value
 * assigned at run time replaces the default for all later readers, and nothing checks the format
 * of any value.
 */
package com.lanvelor.fnsdk.platform;

/**
 * The channel configuration of the HaoYouKB plug-in. An empty value turns its module off: support (gameId,
 * kefuChannel, kefuSecret), Gts (gtsGameId, gstKey, gtsChannel), DLC (dlcKey), cloud game data (commonFenriRexAppId,
 * commonFenriRexAppKey). These values work against the stand-ins in stubs/.
 */
public class FNConfigHaoYouKB {
    // framework ids
    public static String fn_gameId = "1";
    public static String fn_platformId = "1";
    public static String fn_platformTag = "haoyoukb";

    // channel SDK
    public static String gameId = "10001";
    /** 0 = landscape, 1 = portrait. */
    public static int orientation = 1;
    public static boolean isDebug = false;
    /** A paid game has its licence checked paidGameCheckDelay seconds after init, and exits when refused. */
    public static boolean isPaidGame = true;
    public static String publicKey = "";
    public static int paidGameCheckDelay = 3;
    public static String dlcKey = "dlc_demo_key";
    public static String forumId = "1";

    // support page
    public static String kefuChannel = "3839";
    public static String kefuSecret = "support-secret";

    // Gts
    public static String gtsGameId = "demo";
    public static String gstKey = "demo-key";
    public static String gtsChannel = "3839";

    // cloud game data (stubs/server/data/cloudsave_apps.properties)
    public static String commonFenriRexAppId = "fenrirex_demo";
    public static String commonFenriRexAppKey = "fenrirex_demo_key";
}
