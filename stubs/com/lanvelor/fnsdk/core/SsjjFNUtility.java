/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * its utilities. dd() is the call shape of a host string decoder: it returns its argument, nothing is decoded.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okio.ByteString;

public final class SsjjFNUtility {
    private SsjjFNUtility() {
    }

    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Lowercase hex md5 of the UTF-8 bytes. */
    public static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }

    public static String dd(String text) {
        return text;
    }
}
