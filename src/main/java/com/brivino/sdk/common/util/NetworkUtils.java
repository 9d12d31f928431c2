/*
 * Offers a connectivity check and a one-shot ping. isConnected asks ConnectivityManager for the
 * active network synchronously. ping runs the system ping command on a new thread and hands the
 * first output line to the callback on that same thread.
 */
package com.brivino.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        // A missing context or application context yields true. A missing service or no active
        // network yields false.
        if (context == null || context.getApplicationContext() == null)
            return true;
        ConnectivityManager connect = (ConnectivityManager) context.
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (connect == null ? null : connect.getActiveNetworkInfo());
        return !(info == null || !info.isConnected());
    }

    public static void ping(final String host, final PingCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = null;
                Process p = null;
                Runtime r = Runtime.getRuntime();
                // Sends one packet (-c 1) with a 2-second deadline (-w 2).
                String pingCommand = "ping -c 1  -w 2 " + host;
                try {
                    p = r.exec(pingCommand);
                    in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    // Only the first line of output is passed on, and null is passed on a launch
                    // or read failure. If closing the reader fails, the callback can run a second
                    // time with null.
                    String msg = in.readLine();
                    if (listener != null) {
                        listener.result(msg);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.result(null);
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.result(null);
                        }
                    }
                    // Ends the child process and closes its other pipes.
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
        }).start();
    }

    public interface PingCallback {
        void result(String msg);
    }
}
