package com.brivino.sdk.billboard;

import com.brivino.sdk.billboard.js.BillboardJs;

/**
 * 关闭公告窗口
 */
public final class DismissRunnable implements Runnable {

    public final BillboardJs js;

    public DismissRunnable(BillboardJs js) {
        this.js = js;
    }

    @Override
    public final void run() {
        if (null != js.host) {
            BillboardDialog dialog = (BillboardDialog) js.host;
            dialog.close();
        }
    }

}
