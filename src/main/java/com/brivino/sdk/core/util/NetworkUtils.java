/*
 * Reports whether the device has an active connection and runs a one-shot ping of a host,
 * reporting through PingCallback. ping starts a fresh Thread per call rather than using
 * ThreadPoolUtils, so the callback runs on that background thread, not the caller's.
 */
package com.brivino.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkUtils {

    public interface PingCallback {
        void result(String result);
    }

    /**
     * A missing context or application context counts as connected, so only a confirmed absent or
     * disconnected active network returns false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return true;
        }
        if (context.getApplicationContext() == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends one echo request with a two-second deadline and passes the first line of the command's
     * output to the callback, or null if the command cannot run. If closing the reader throws, the
     * callback is invoked a second time with null.
     */
    public static void ping(final String host, final PingCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                String ping = "ping -c 1  -w 2 " + host;
                Process proc = null;
                BufferedReader reader = null;
                try {
                    proc = runtime.exec(ping);
                    reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    String line = reader.readLine();
                    if (callback != null) {
                        callback.result(line);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.result(null);
                    }
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.result(null);
                        }
                    }
                    // Ends the child process and closes its other pipes.
                    if (proc != null) {
                        proc.destroy();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }


}
