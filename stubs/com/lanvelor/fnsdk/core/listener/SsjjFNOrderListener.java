/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * its order-id callback.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
    void onException(SsjjFNException e);

    void onCompleted(Bundle values);
}
