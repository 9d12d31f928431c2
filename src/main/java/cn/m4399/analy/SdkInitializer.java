/*
 * Two-step setup: preInit takes a Context, and init takes the initializer and may throw
 * MalformedURLException.
 */
package cn.m4399.analy;

import android.content.Context;

import cn.m4399.analy.api.MobileAnalytics;

import java.net.MalformedURLException;

public interface SdkInitializer {
    void init(MobileAnalytics.Initializer initializer) throws MalformedURLException;

    void preInit(Context context);
}
