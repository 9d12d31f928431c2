/*
 * Handles the result of the OAID permission request started in OaidFetcher.onSupplier. A denial
 * fails the callback with "denied". A grant runs initSdk again with fallbackMdidCert false, so a
 * supplier that is still limited is not asked again. onAskAgain makes no call to the callback.
 */
package cn.m4399.analy.game;

import cn.m4399.analy.extend.AnalyticsExtendCallback;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.List;

public final class MdidPermissionListener implements IPermissionCallbackListener {

    public final OaidFetcher oaidFetcher;
    public final boolean certFallback;
    public final AnalyticsExtendCallback callback;

    public MdidPermissionListener(OaidFetcher oaidFetcher, boolean certFallback, AnalyticsExtendCallback callback) {
        this.oaidFetcher = oaidFetcher;
        this.certFallback = certFallback;
        this.callback = callback;
    }

    @Override
    public final void onDenied(List list) {
        callback.onCallback(new Exception("denied"), null);
    }

    @Override
    public final void onGranted(String[] strings) {
        // certFallback is passed on as initSdk's fallbackVerifyMdidCertLocal, so the retry keeps
        // the caller's choice about trying the local certificate.
        oaidFetcher.initSdk(false, certFallback, callback);
    }

    @Override
    public final void onAskAgain(List list) {
    }
}
