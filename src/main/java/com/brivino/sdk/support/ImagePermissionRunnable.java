/*
 * Posted to the main thread by SupportJsInterface.requestImagePermission, because it triggers a
 * permission dialog from the page's request.
 */
package com.brivino.sdk.support;

import com.brivino.sdk.support.ui.SupportWebActivity;

public final class ImagePermissionRunnable implements Runnable  {

    public final SupportJsInterface jsInterface;

    public ImagePermissionRunnable(SupportJsInterface supportJsInterface) {
        this.jsInterface = supportJsInterface;
    }

    @Override
    public final void run() {
        // The listener is cast to SupportWebActivity, so the interface must have been built with
        // that activity as its listener.
        if (SupportJsInterface.listenerOf(this.jsInterface) != null) {
            ((SupportWebActivity) SupportJsInterface.listenerOf(this.jsInterface)).requestImagePermissions();
        }
    }
}
