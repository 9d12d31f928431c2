/*
 * Takes the framework's place in the platform tests. It points the SDKs' server settings at the
 * local server, builds an activity, and creates the channel adapter and the special adapter. It
 * records every user, init and special-function callback as a text line in calls. init runs the
 * two adapters in the framework's order and waits until both the channel init and GtsCore report
 * success. invoke and callback give each special function call one line "code msg params" that
 * tests compare as a string.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.brivino.sdk.GtsTestEnv;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the framework's part in the tests: creates the two adapters as the framework does (the channel adapter
 * by reflection through its package-private constructor), inits them, and records every callback as a line.
 */
final class FrameworkHost {
    final Activity activity;
    final SsjjFNAdapter adapter;
    final SsjjFNSpecialAdapter special;
    final List<String> calls = new ArrayList<>();

    FrameworkHost() throws Exception {
        GtsTestEnv.start();
        // These properties are set before the activity and adapters are created. Each one points
        // at the local server's base URL.
        for (String setting : new String[]{"fenrirex.baseUrl", "analy.sdk.url", "analy.event.url", "analy.medialog.url"}) {
            System.setProperty(setting, GtsTestEnv.server.baseUrl());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.lang.reflect.Constructor<?> constructor =
                Class.forName("com.lanvelor.fnsdk.platform.FNAdapterHaoYouKB").getDeclaredConstructor();
        constructor.setAccessible(true);
        adapter = (SsjjFNAdapter) constructor.newInstance();
        special = (SsjjFNSpecialAdapter) Class.forName("com.lanvelor.fnsdk.platform.FNSpecialAdapterHaoYouKB")
                .getDeclaredConstructor().newInstance();
        adapter.setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                // Login lines carry the uid and the raw ext string, so tests can split off and
                // parse the ext JSON.
                calls.add("login " + user.uid + " " + user.ext);
            }

            @Override
            public void onLoginFailed(String msg) {
                calls.add("login failed " + msg);
            }

            @Override
            public void onLoginCancel() {
                calls.add("login cancel");
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                calls.add("switch " + user.uid);
            }

            @Override
            public void onLogout() {
                calls.add("logout");
            }
        });
    }

    /** The framework's start: the special adapter's init, then the channel adapter's init. */
    void init() {
        special.init(activity, adapter);
        adapter.init(activity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                calls.add("init ok");
            }

            @Override
            public void onFailed(String msg) {
                calls.add("init failed " + msg);
            }
        });
        // Both conditions are needed: the channel callback can arrive while GtsCore is still not
        // inited, and later Gts calls need it inited.
        await(() -> calls.contains("init ok") && com.brivino.sdk.core.GtsCore.isInited());
    }

    /** Calls a special function and waits for its one callback: "code msg params". */
    String invoke(String name, SsjjFNParams params) {
        // The index before the call is used to return the first line the call adds, not the last.
        // Any later line would belong to another callback.
        int before = calls.size();
        special.invoke(activity, name, params, callback());
        await(() -> calls.size() > before);
        return calls.get(before);
    }

    SsjjFNListener callback() {
        // A null params is written as "null", so answers without data still have three fields, for
        // example "0 ... null".
        return (code, msg, params) -> calls.add(code + " " + msg + " " + (params == null ? "null" : params.toJson()));
    }

    String last() {
        // Throws IndexOutOfBoundsException if nothing has been recorded yet.
        return calls.get(calls.size() - 1);
    }

    static void await(BooleanSupplier done) {
        GtsTestEnv.await(done);
    }
}
