/*
 * Resolves a device id once and reuses it afterwards. fetchDeviceId returns the id cached in the
 * key-value store under "device_id". If none is cached, it builds an ordered list of checks (IMEI
 * below API 29, then OAID, Android ID and distinct id) and runs them through an IdCheckChain. The
 * first accepted id is written back to the store together with its update time. init starts this
 * lookup, and its callback publishes the id as the "$device_id" global property and may also set
 * it as the vid.
 */
package cn.m4399.analy.game;

import android.os.Build;

import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.extend.AnalyticsExtendCallback;
import cn.m4399.analy.game.api.GameAnalyticsConfig;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceIdProvider {

    public final GameAnalyticsExtend gameAnalytics;
    public final DeviceIdStore deviceIdStore;

    public DeviceIdProvider(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");
        this.gameAnalytics = gameAnalyticsExtend;
        // The store is built on the same analytics extend, and its kv is read and written directly
        // by fetchDeviceId and onDeviceIdFetched.
        this.deviceIdStore = new DeviceIdStore(gameAnalyticsExtend);
    }

    public final void init(
            MobileAnalytics.Initializer mobileAnalyticsInitializer, GameAnalyticsConfig gameAnalyticsConfig) {
        Intrinsics.checkNotNullParameter(mobileAnalyticsInitializer, "mobileAnalyticsInitializer");
        Intrinsics.checkNotNullParameter(gameAnalyticsConfig, "gameAnalyticsConfig");
        // init does nothing beyond starting fetchDeviceId. Publishing the id happens in
        // onDeviceIdSaved once the callback fires.
        fetchDeviceId((AnalyticsExtendCallback<String>) (ex, deviceId) -> {
            onDeviceIdSaved(DeviceIdProvider.this, gameAnalyticsConfig, ex, deviceId);
        });
    }

    public final void fetchDeviceId(AnalyticsExtendCallback callback) {
        String deviceId = deviceIdStore.gameAnalytics.getKv().getString("device_id");
        // A cached id skips the whole chain, so the checks run only when nothing is stored. Only
        // null is tested, so a stored empty string still counts as cached.
        if (deviceId != null) {
            callback.onCallback(null, deviceId);
        } else {
            fetchAvailableId((AnalyticsExtendCallback<String>) (ex, availId) -> {
                onDeviceIdFetched(DeviceIdProvider.this, callback, ex, availId);
            });
        }
    }

    // Event Listeners.
    public static final void onDeviceIdSaved(
            DeviceIdProvider deviceIdProvider, GameAnalyticsConfig gameAnalyticsConfig, Exception exception, String deviceId) {
        // Receives the final id or error from fetchDeviceId for init. An error is logged only in
        // debuggable builds.
        Intrinsics.checkNotNullParameter(deviceIdProvider, "this$0");
        Intrinsics.checkNotNullParameter(gameAnalyticsConfig, "$gameAnalyticsConfig");
        if (exception != null && deviceIdProvider.gameAnalytics.getDebuggable()) {
            deviceIdProvider.gameAnalytics.getLog().printStackTrace(exception);
        }
        // A null id is stored as the empty string, so the property exists after the callback
        // whatever the outcome.
        deviceIdProvider.gameAnalytics.getInternalGlobalProperties().put("$device_id", deviceId == null ? "" : deviceId);
        // The vid is set only when autoSetVid is on, no vid exists yet and the id is non-empty, so
        // an existing vid is never replaced.
        if (gameAnalyticsConfig.getDeviceId().getAutoSetVid() && deviceIdProvider.gameAnalytics.getIds().getVid().length() == 0 && deviceId != null && deviceId.length() != 0) {
            MobileAnalytics.Companion.setVid(deviceId);
        }
    }

    public static final void onDeviceIdFetched(DeviceIdProvider deviceIdProvider, final AnalyticsExtendCallback callback, Exception exception, String deviceId) {
        Intrinsics.checkNotNullParameter(deviceIdProvider, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Only a found id is cached. After a failure nothing is written, so the next fetchDeviceId
        // runs the chain again.
        if (deviceId != null) {
            deviceIdProvider.deviceIdStore.gameAnalytics.getKv().edit()
                    .putString("device_id", deviceId)
                    .putLong("device_id.update_time", System.currentTimeMillis());
        }
        // The exception and the id are passed on unchanged, so a failure reaches onDeviceIdSaved
        // as an exception with a null id.
        callback.onCallback(exception, deviceId);
    }

    // Fetcher.
    public final void fetchAvailableId(AnalyticsExtendCallback callback) {
        // Insertion order sets priority, because the chain starts at index 0 and stops at the
        // first accepted id.
        IdSourceList idSources = new IdSourceList();
        // IMEI is tried only below API level 29. On 29 and above the list starts with the OAID
        // check.
        if (Build.VERSION.SDK_INT < 29) {
            ImeiCheck imeiCheck = new ImeiCheck(gameAnalytics);
            idSources.items.add(imeiCheck);
        }
        OaidCheck oaidCheck = new OaidCheck(gameAnalytics);
        idSources.items.add(oaidCheck);
        AndroidIdCheck androidIdCheck = new AndroidIdCheck(gameAnalytics);
        idSources.items.add(androidIdCheck);
        DistinctIdCheck distinctIdCheck = new DistinctIdCheck(gameAnalytics);
        idSources.items.add(distinctIdCheck);

        IdResultCallback resultCallback = (accepted, id) -> onAvailableId(callback, accepted, id);
        Intrinsics.checkNotNullParameter(resultCallback, "callback");
        // The chain's constructor starts the first check itself, so creating the chain is enough
        // and the instance need not be kept.
        new IdCheckChain(idSources, resultCallback);
    }

    public static final void onAvailableId(AnalyticsExtendCallback callback, boolean accepted, String id) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(id, "id");

        // A rejected chain result carries an empty id, so it is turned into a "no avail id"
        // exception with a null id.
        if (accepted) {
            callback.onCallback(null, id);
        } else {
            callback.onCallback(new Exception("no avail id"), null);
        }
    }
}
