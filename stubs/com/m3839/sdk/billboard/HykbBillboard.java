/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the billboard. A plain stand-in: no unread notice, the panel closes at once.
 */
package com.m3839.sdk.billboard;

import android.app.Activity;

import com.m3839.sdk.billboard.listener.BillBoardInitListener;
import com.m3839.sdk.billboard.listener.BillBoardPanelListener;
import com.m3839.sdk.billboard.listener.BillBoardUnreadListener;

public final class HykbBillboard {
    private HykbBillboard() {
    }

    public static void init(Activity activity, String gameId, int orientation, BillBoardInitListener listener) {
        listener.onSucceed();
    }

    public static void openBillBoardPanel(Activity activity, BillBoardPanelListener listener) {
        listener.onPanelClose();
    }

    public static void loadBillBoardStatus(Activity activity, BillBoardUnreadListener listener) {
        listener.onResult(false);
    }
}
