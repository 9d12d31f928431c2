/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * its log and order service. The log calls are kept in memory (getLog) and written to LogUtil; an order id is
 * made locally (the host's order server is not rebuilt).
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class SsjjFNLogManager {
    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();
    private final AtomicLong orderIds = new AtomicLong(System.currentTimeMillis());
    private final List<String> log = new ArrayList<>();

    private SsjjFNLogManager() {
    }

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    /** The log calls so far, one line each: the call's name and its arguments. */
    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    private synchronized void log(String line) {
        log.add(line);
        LogUtil.i("host log: " + line);
    }

    public void logAppOpen(Activity activity) {
        log("logAppOpen " + activity.getClass().getName());
    }

    public void logBeforeLogin() {
        log("logBeforeLogin");
    }

    public void logLoginFinish(String uid) {
        log("logLoginFinish uid=" + uid);
    }

    public void logSelectServer(String level, String uid, String oriUid, String serverId) {
        log("logSelectServer level=" + level + " uid=" + uid + " oriUid=" + oriUid + " serverId=" + serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        log("logCreateRole roleName=" + roleName + " uid=" + uid + " serverId=" + serverId);
    }

    public void logRoleLevel(String level, String uid, String serverId) {
        log("logRoleLevel level=" + level + " uid=" + uid + " serverId=" + serverId);
    }

    /** Answers a new local order id in the Bundle key "orderId". */
    public void getOrderId(SsjjFNProduct product, String extJson, SsjjFNOrderListener listener) {
        String orderId = String.valueOf(orderIds.incrementAndGet());
        log("getOrderId orderId=" + orderId + " product=" + product.productName + " price=" + product.price
                + " ext=" + extJson);
        Bundle values = new Bundle();
        values.putString("orderId", orderId);
        listener.onCompleted(values);
    }
}
