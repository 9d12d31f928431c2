/*
 * Stand-in for the MSA OAID SDK (an aar with native libraries, not served by any registry): a device without
 * OAID support. Like the real SDK it wants a certificate first (InitSdk answers 1008616 until InitCert took a
 * PEM certificate); then it answers 1008614 and hands the listener a supplier that is not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Collections;

public final class MdidSdkHelper {
    private static volatile String certificate;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String cert) {
        if (cert == null || !cert.trim().startsWith("-----BEGIN CERTIFICATE-----")) {
            return false;
        }
        certificate = cert;
        return true;
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        if (certificate == null) {
            return 1008616;
        }
        listener.onSupport(new IdSupplier() {
            public boolean isSupported() {
                return false;
            }

            public boolean isLimited() {
                return false;
            }

            public boolean isSupportRequestOAIDPermission() {
                return false;
            }

            public String getOAID() {
                return "";
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }
        });
        return 1008614;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.singletonList("OAID"));
    }
}
