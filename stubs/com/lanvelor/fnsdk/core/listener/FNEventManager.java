/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * its event bus. Plug-ins observe events by name; the host posts them (postEvent) with the params eventName,
 * eventState and eventData.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public final class FNEventManager {
    private static final FNEventManager INSTANCE = new FNEventManager();
    private final List<Object[]> observers = new ArrayList<>();

    private FNEventManager() {
    }

    public static FNEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(String[] events, SsjjFNListener listener) {
        observers.add(new Object[]{events, listener});
    }

    /** The host's side: tells each observer of eventName. */
    public void postEvent(String eventName, String eventState, String eventData) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("eventName", eventName);
        params.put("eventState", eventState);
        params.put("eventData", eventData);
        List<Object[]> all;
        synchronized (this) {
            all = new ArrayList<>(observers);
        }
        for (Object[] observer : all) {
            for (String event : (String[]) observer[0]) {
                if (event.equalsIgnoreCase(eventName)) {
                    ((SsjjFNListener) observer[1]).onCallback(0, eventName, params);
                    break;
                }
            }
        }
    }
}
