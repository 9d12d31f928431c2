/*
 * Obtains OAID, VAID and AAID through the MDID SDK and publishes them with
 * MobileAnalytics.setAnalyticsMiitMdid. fetch picks a local certificate (the stored one, else the
 * configured one) and starts a remote certificate refresh at most once per day. It then loads the
 * native libraries once per process and calls initSdk. When InitSdk returns 1008616, initSdk first
 * verifies the local certificate and retries. If the local certificate fails, it waits on
 * certWaitHelper until the remote request is done and retries with the remote certificate. Results
 * and errors flow back through AnalyticsExtendCallback lambdas ending in onMdidResult.
 */
package cn.m4399.analy.game;

import android.content.Context;

import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.extend.AnalyticsExtendCallback;
import cn.m4399.analy.extend.AnalyticsExtendKV;
import cn.m4399.analy.extend.AnalyticsExtendWaitHelper;
import cn.m4399.analy.game.api.GameAnalyticsOaid;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;

public final class OaidFetcher {
    /**
     * This flag is shared by all instances, and compareAndSet lets only the first fetch in the
     * process load the two native libraries.
     */
    public static final AtomicBoolean libsLoaded = new AtomicBoolean(false);

    public final GameAnalyticsExtend gameAnalytics;
    public final CertRequester certRequester;
    public final CertStore certCache;

    /**
     * Set by fetch. requestCertificate and initSdk throw an uninitialized-property error if they
     * reach it before fetch has run.
     */
    public OaidCertificate localCertificate;

    /**
     * Stays null unless a successful remote response carried both a version and a certificate. In
     * that case retryInitWithCert fails with "cert error".
     */
    public OaidCertificate remoteCertificate;

    /**
     * Created in each fetch. It is completed either right away, when the refresh is skipped, or in
     * onRemoteCertificate. initSdk queues its remote-certificate retry on it.
     */
    public AnalyticsExtendWaitHelper certWaitHelper;

    public OaidFetcher(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");
        this.gameAnalytics = gameAnalyticsExtend;
        this.certRequester = new CertRequester(gameAnalyticsExtend);
        this.certCache = new CertStore(gameAnalyticsExtend);
    }

    // Initializes the MDID sdk with the local certificate first; if that one is rejected,
    // it waits for the remote certificate to be fetched and tries again with it.
    public final void fetch(GameAnalyticsOaid oaidCertificate) {
        // The configured certificate gets version -1. It is used only when the store lacks the
        // version or the text.
        OaidCertificate defaultCertificate = new OaidCertificate(oaidCertificate.getCertificate(), -1L);
        AnalyticsExtendKV kv = certCache.gameAnalytics.getKv();
        Long storedVersion = kv.getLong("oaid.certificate.version");
        String storedText = kv.getString("oaid.certificate");
        OaidCertificate certificate;
        // Both stored keys must be present. A stored text without its version falls back to the
        // configured certificate.
        if (storedVersion != null && storedText != null) {
            certificate = new OaidCertificate(storedText, storedVersion);
        } else {
            certificate = null;
        }
        localCertificate = certificate != null ? certificate : defaultCertificate;

        // The helper must exist before the request starts, because onRemoteCertificate completes
        // it and throws if it is still null.
        certWaitHelper = gameAnalytics.getWaitHelperFactory().newInstance();

        Long updateTime = certCache.gameAnalytics.getKv().getLong("oaid.certificate.update_time");
        // A missing update time counts as 0, so the first run always requests. If the certificate
        // was stored at T, a call at T+86,399,999 skips the request and one at T+86,400,000 sends
        // it. The time is written only after a successful response, so failed refreshes are
        // retried on every fetch.
        long certStoreTime = updateTime != null ? updateTime : 0L;

        // Refresh the remote certificate at most once a day.
        if (System.currentTimeMillis() - certStoreTime >= 86400000L
        ) {
            requestCertificate((AnalyticsExtendCallback<CertResult>) (ex, result) ->
                    onRemoteCertificate(OaidFetcher.this, ex, result));
        } else {
            AnalyticsExtendWaitHelper waitHelper = certWaitHelper;
            if (waitHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException(
                        "mMaybeFetchRemoteOaidCertificateWaitHelper");
                throw null;
            }
            // Skipping the request still completes the helper, the same step onRemoteCertificate
            // takes after a request. remoteCertificate stays null in this case.
            waitHelper.complete();
        }

        // Both libraries are loaded before the first InitSdk call in the process.
        if (libsLoaded.compareAndSet(false, true)) {
            System.loadLibrary("msaoaidsec");
            System.loadLibrary("msaoaidauth");
        }
        // The first attempt allows both the permission request and local certificate verification.
        // Retries switch these off.
        initSdk(true, true,
                (AnalyticsExtendCallback<MdidIds>) (exception, ids) -> onMdidResult(
                        OaidFetcher.this, exception, ids));
    }

    // Event Listeners.
    public static final void onRemoteCertificate(
            OaidFetcher oaidFetcher, Exception exception, CertResult certResult) {
        // Errors are logged only in debuggable builds.
        OaidCertificate certificate = null;

        Intrinsics.checkNotNullParameter(oaidFetcher, "this$0");
        if (exception != null && oaidFetcher.gameAnalytics.getDebuggable()) {
            oaidFetcher.gameAnalytics.getLog().printStackTrace(exception);
        }
        // An unsuccessful result, or one without a certificate, leaves both the store and
        // remoteCertificate unchanged.
        if (certResult != null && certResult.success) {
            certificate = certResult.certificate;
        }
        if (certificate != null) {
            // Version, text and update time are written together, so the next fetch reads them as
            // a pair and the daily timer restarts only on success.
            oaidFetcher.certCache.gameAnalytics.getKv().edit()
                    .putLong("oaid.certificate.version", certificate.version)
                    .putString("oaid.certificate", certificate.certificate)
                    .putLong("oaid.certificate.update_time", System.currentTimeMillis());
            oaidFetcher.remoteCertificate = certificate;
        }

        AnalyticsExtendWaitHelper waitHelper = oaidFetcher.certWaitHelper;
        if (waitHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException(
                    "mMaybeFetchRemoteOaidCertificateWaitHelper");
            throw null;
        }
        // The helper is completed whatever the outcome, so retries queued in initSdk are handed
        // over and can check remoteCertificate.
        waitHelper.complete();
    }

    public static final void onMdidResult(
            OaidFetcher oaidFetcher, Exception exception, MdidIds result) {
        Intrinsics.checkNotNullParameter(oaidFetcher, "this$0");
        if (exception != null && oaidFetcher.gameAnalytics.getDebuggable()) {
            oaidFetcher.gameAnalytics.getLog().printStackTrace(exception);
        }

        // A failed lookup still publishes a record, flagged false with empty ids.
        AnalyticsMiitMdid analyticsMiitMdid = result != null
                ? new AnalyticsMiitMdid(true, result.oaid, result.vaid, result.aaid)
                : new AnalyticsMiitMdid(false, "", "", "");

        MobileAnalytics.Companion.setAnalyticsMiitMdid(analyticsMiitMdid);
    }

    public static final void onCertificateResponse(
            AnalyticsExtendCallback callback, Exception error, CertResponse response) {
        // Turns the raw response into a CertResult for requestCertificate's callback.
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Exception exception = null;
        CertResult certResult = null;

        // Every failure is caught and given to the callback as an exception with a null result.
        // This covers a passed-in error, a null response, data or valid, and a code other than 1.
        try {
            if (error != null) {
                throw error;
            }
            Intrinsics.checkNotNull(response);
            Long code = response.getCode();
            // For example, code 0 with message "x" becomes the exception "0 x", and a null code
            // gives "null x".
            if (code == null || code != 1L) {
                String message = response.getMessage();
                throw new Exception(code + " " + message);
            }
            CertInfo data = response.getData();
            Intrinsics.checkNotNull(data);
            Boolean valid = data.getValid();
            Intrinsics.checkNotNull(valid);
            boolean isValid = valid;
            Long version = data.getVersion();
            String certificateText = data.getCertificate();
            OaidCertificate certificate;
            // A valid response with no version or text yields CertResult(true, null), which
            // onRemoteCertificate treats as having no certificate.
            if (version != null && certificateText != null) {
                certificate = new OaidCertificate(certificateText, version);
            } else {
                certificate = null;
            }
            certResult = new CertResult(isValid, certificate);
        } catch (Exception ex) {
            exception = ex;
        }

        callback.onCallback(exception, certResult);
    }

    // Cert Requester.
    public final void requestCertificate(AnalyticsExtendCallback callback) {
        // The request sends the local certificate's version, so this call must come after fetch
        // assigns localCertificate.
        CertRequest certRequest = new CertRequest(gameAnalytics.getJson());
        certRequest.mediaId = gameAnalytics.getMediaId();
        certRequest.packageName = gameAnalytics.getPackageName();

        OaidCertificate oaidCertificate = this.localCertificate;
        if (oaidCertificate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocalOaidCertificate");
            throw null;
        }
        certRequest.version = oaidCertificate.version;
        certRequester.request(
                certRequest,
                (AnalyticsExtendCallback<CertResponse>) (ex, response) ->
                        onCertificateResponse(callback, ex, response));
    }

    // OAID Fetcher.
    public final void initSdk(boolean fallbackMdidCert, boolean fallbackVerifyMdidCertLocal, final AnalyticsExtendCallback callback) {
        Context applicationContext = gameAnalytics.getApplicationContext();

        // InitSdk takes a listener, and onSupplier receives the ids through it. The return code
        // decides what happens next in this method.
        int initSdkRet = MdidSdkHelper.InitSdk(
                applicationContext, this.gameAnalytics.getDebuggable(), (idSupplier) ->
                        onSupplier(fallbackMdidCert, applicationContext, callback, this, fallbackVerifyMdidCertLocal, idSupplier));
        // For 1008610 and 1008614 nothing more is done here. The outcome is left to the supplier
        // listener.
        if (initSdkRet == 1008610 || initSdkRet == 1008614) {
            return;
        }
        // Any code other than 1008616 ends the attempt with an exception whose message is the
        // code.
        if (initSdkRet != 1008616) {
            callback.onCallback(new Exception(String.valueOf(initSdkRet)), null);
            return;
        }
        // Retries pass false here, so a second 1008616 after a retry ends with "cert error"
        // instead of looping.
        if (fallbackVerifyMdidCertLocal) {
            OaidCertificate oaidCertificate = this.localCertificate;
            if (oaidCertificate == null) {
                Intrinsics.throwUninitializedPropertyAccessException(
                        "mLocalOaidCertificate");
                throw null;
            }
            // When InitCert accepts the local certificate, the retry runs on the work handler with
            // local verification turned off.
            if (verifyCert(applicationContext, oaidCertificate.certificate)) {
                gameAnalytics.getWorkHandler().post(() ->
                        retryInit(this, fallbackMdidCert, callback));
            } else {
                // Otherwise the retry waits for the remote certificate request to finish, then
                // tries the remote certificate.
                AnalyticsExtendWaitHelper waitHelper = this.certWaitHelper;
                if (waitHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(
                            "mMaybeFetchRemoteOaidCertificateWaitHelper");
                    throw null;
                }
                waitHelper.wait(() ->
                        retryInitWithCert(this, applicationContext, fallbackMdidCert, callback));
            }
        } else {
            callback.onCallback(new Exception("cert error"), null);
        }
    }

    public static final void onSupplier(boolean fallbackMdidCert, Context context, AnalyticsExtendCallback callback, OaidFetcher oaidFetcher, boolean fallbackVerifyMdidCertLocal, IdSupplier idSupplier) {
        // The outcomes are: not supported; limited with no permission route; limited with a
        // permission request handled by MdidPermissionListener; or the three ids with nulls
        // replaced by "".
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(oaidFetcher, "this$0");

        MdidIds mdidIds;
        if (idSupplier.isSupported()) {
            if (idSupplier.isLimited()) {
                // Permission is requested only while fallbackMdidCert is true. The listener's
                // retry passes false, so a supplier that is still limited then fails with
                // "limited".
                if (fallbackMdidCert && idSupplier.isSupportRequestOAIDPermission()) {
                    MdidSdkHelper.requestOAIDPermission(
                            context, new MdidPermissionListener(
                                    oaidFetcher, fallbackVerifyMdidCertLocal, callback));
                } else {
                    callback.onCallback(new Exception("limited"), null);
                }
            } else {
                String oaid = idSupplier.getOAID();
                if (oaid == null) {
                    oaid = "";
                }
                String vaid = idSupplier.getVAID();
                if (vaid == null) {
                    vaid = "";
                }
                String aaid = idSupplier.getAAID();
                if (aaid == null) {
                    aaid = "";
                }
                mdidIds = new MdidIds(oaid, vaid, aaid);
                callback.onCallback(null, mdidIds);
            }
        } else {
            callback.onCallback(new Exception("not supported"), null);
        }
    }

    public static final void retryInit(
            OaidFetcher oaidFetcher, boolean fallbackMdidCert, final AnalyticsExtendCallback callback) {
        // Keeps the caller's fallbackMdidCert and turns off local verification for the retry.
        Intrinsics.checkNotNullParameter(oaidFetcher, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        oaidFetcher.initSdk(fallbackMdidCert, false, callback);
    }

    public static final void retryInitWithCert(
            OaidFetcher oaidFetcher, Context context, boolean fallbackMdidCert, final AnalyticsExtendCallback analyticsExtendCallback) {
        // Runs once certWaitHelper has been completed, using whatever remoteCertificate holds at
        // that point.
        Intrinsics.checkNotNullParameter(oaidFetcher, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(analyticsExtendCallback, "$callback");
        OaidCertificate oaidCertificate = oaidFetcher.remoteCertificate;
        // A missing remote certificate, or one that InitCert rejects, ends the attempt with "cert
        // error".
        if (oaidCertificate == null || !oaidFetcher.verifyCert(context, oaidCertificate.certificate)) {
            analyticsExtendCallback.onCallback(new Exception("cert error"), null);
        } else {
            oaidFetcher.initSdk(fallbackMdidCert, false, analyticsExtendCallback);
        }
    }

    public final boolean verifyCert(Context context, String certs) {
        // Loads the certificate text into the MDID SDK. On failure it reports an error containing
        // the text and returns false, so callers take their "cert error" or wait path.
        boolean initCertSuccess = MdidSdkHelper.InitCert(context, certs);
        if (!initCertSuccess) {
            gameAnalytics.getReportError().reportError(new Exception("oaid cert error: " + certs));
        }
        return initCertSuccess;
    }
}
