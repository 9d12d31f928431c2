/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the paid-game licence check. A licence stand-in: it always refuses.
 */
package com.m3839.sdk.paid;

import android.app.Activity;

public final class HykbPaidChecker {
    /** The code of a refused licence. */
    public static final int CODE_REFUSED = -1;

    private HykbPaidChecker() {
    }

    public static void checkLicense(Activity activity, String gameId, String publicKey, int orientation,
                                    HykbCheckListener listener) {
        listener.onReject(CODE_REFUSED, "未获得游戏授权");
    }

    public static void release() {
    }
}
