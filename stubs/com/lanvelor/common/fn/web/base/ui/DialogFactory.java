/*
 * Stand-in for the framework's web library dialog factory: a plain full-screen, title-less,
 * translucent Dialog.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.app.Dialog;
import android.content.Context;

public class DialogFactory {

    public static Dialog create(Context context) {
        return new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
}
