/*
 * Wraps a private SharedPreferences file that holds tokens and other SDK values. The file name
 * includes the game id from GtsCore.options, so each game id reads and writes its own store, and a
 * change of id switches stores. The no-context helpers take the context from GtsCore.options,
 * while the others take it as a parameter.
 */
package com.brivino.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivino.sdk.core.GtsCore;

public class PreferencesUtils {
    /**
     * A game id of 42, for example, gives the file "gts_config42".
     */
    public static String getPrefsName() {
        return "gts_config" + GtsCore.options.getGameId();
    }

    public static String getAccessToken() {
        return getString(GtsCore.options.getContext(), "access_token");
    }

    /**
     * Missing keys read as 0, as in getLong; a key stored under another type throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static String getOfflineAccessToken() {
        return getString(GtsCore.options.getContext(), "offline_access_token");
    }

    public static String getOfflineActivationCodeCheck() {
        return getString(GtsCore.options.getContext(), "offline_activation_code_check");
    }

    public static String getOfflineInit() {
        return getString(GtsCore.options.getContext(), "offline_init");
    }

    /**
     * Missing keys read as "", so an absent token and a stored empty string look the same to
     * callers.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Stores under "access_token", the key getAccessToken reads.
     */
    public static boolean saveAccessToken(String accessToken) {
        return saveString(GtsCore.options.getContext(), "access_token", accessToken);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, which each save method
     * passes back to the caller.
     */
    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean saveOfflineAccessToken(String str) {
        return saveString(GtsCore.options.getContext(), "offline_access_token", str);
    }

    public static boolean saveOfflineActivationCodeCheck(String str) {
        return saveString(GtsCore.options.getContext(), "offline_activation_code_check", str);
    }

    public static boolean saveOfflineInit(String str) {
        return saveString(GtsCore.options.getContext(), "offline_init", str);
    }

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static void clearCache(Context context) {
        // Intentionally does nothing.
    }
}
