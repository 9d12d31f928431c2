/*
 * Click handler that opens the website from the given AppCheckConfigData through AppUtils.openUrl,
 * using the stored activity.
 */
package com.brivino.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brivino.sdk.core.bean.AppCheckConfigData;
import com.brivino.sdk.core.util.AppUtils;

public final class WebsiteClickListener implements View.OnClickListener {
    public final AppCheckConfigData appCheckConfig;
    public final Activity activity;

    public WebsiteClickListener(Activity activity, AppCheckConfigData appCheckConfig) {
        this.appCheckConfig = appCheckConfig;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null or empty website makes the click do nothing; getWebsite is called again for the
        // open, so it is read twice per click.
        if (TextUtils.isEmpty(this.appCheckConfig.getWebsite())) {
            return;
        }

        AppUtils.openUrl(this.activity, this.appCheckConfig.getWebsite());
    }
}
