/*
 * Static home of the MIIT ids and their fetch status. init runs only from NOT_INITIALIZE. It moves
 * a legacy "mdid" value from PrefStore into KeyValueStore, sets INITIALIZING, and on API 23 and
 * above asks MdidInfoLoader for the ids. onIdsAvailable then stores the ids and sets the final
 * status. Below API 23 the status goes straight to INITIALIZE_FAILED. The VAID and AAID getters
 * fall back to the reserved values in AnalyticsCore.attributeStore when no id is held.
 */
package cn.m4399.analy;

import android.text.TextUtils;

import android.content.Context;
import android.os.Build;

public abstract class MiitIds {
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";
    public static final StatusHolder statusHolder = new StatusHolder();

    public static DeviceIdStatus getStatus() {
        DeviceIdStatus status;
        synchronized (statusHolder) {
            status = statusHolder.status;
        }
        return status;
    }

    public static synchronized void init(Context context) {
        // Every later call returns here whatever the earlier outcome, so a failed fetch is not
        // started again.
        if (getStatus() != DeviceIdStatus.NOT_INITIALIZE) {
            return;
        }
        // Migration errors are caught so they never stop the fetch below.
        try {
            PrefStore store = PrefStore.defaultStore;
            String legacyData = store.getString("mdid", null);
            if (legacyData != null) {
                // move the legacy value into the key-value database
                KeyValueStore.DEFAULT.openSession().putString("mdid.data", legacyData);
                store.remove("mdid");
            }
        } catch (Throwable th) {
            if (AppContext.isDebug()) {
                Logger.log(th);
            }
        }
        // Set before the fetch starts, so tasks scheduled from now on wait in DelayedTaskRunner
        // until a final status.
        statusHolder.setStatus(DeviceIdStatus.INITIALIZING);
        if (Build.VERSION.SDK_INT >= 23) {
            MdidInfoLoader.fetchMdid(context, MiitIds::onIdsAvailable);
        } else {
            statusHolder.setStatus(DeviceIdStatus.INITIALIZE_FAILED);
        }
    }

    public static synchronized String getVaid() {
        // A non-empty held value is returned first. Otherwise a non-empty reserved "$vaid" is
        // copied in; if not, the field is returned unchanged.
        if (!TextUtils.isEmpty(vaid)) {
            return vaid;
        }
        // The cast throws ClassCastException if the reserved value is not a String.
        String value = (String) AnalyticsCore.attributeStore.reservedValues.get("$vaid");
        if (!TextUtils.isEmpty(value)) {
            vaid = value;
        }
        return vaid;
    }

    public static synchronized String getAaid() {
        if (!TextUtils.isEmpty(aaid)) {
            return aaid;
        }
        String value = (String) AnalyticsCore.attributeStore.reservedValues.get("$aaid");
        if (!TextUtils.isEmpty(value)) {
            aaid = value;
        }
        return aaid;
    }

    public static void onIdsAvailable(DeviceIds deviceIds) {
        DeviceIdStatus deviceIdStatus;
        // Null or unsupported ids count as a failure and leave the stored ids unchanged.
        if (deviceIds != null && deviceIds.getSupport()) {
            // Locks the class, as the synchronized static getters do, so a getter never sees only
            // part of this update.
            synchronized (MiitIds.class) {
                String oaidValue = deviceIds.getOaid();
                // A null id is stored as "", which the getters treat as an id that was never set.
                oaid = oaidValue == null ? "" : oaidValue;
                String vaidValue = deviceIds.getVaid();
                vaid = vaidValue == null ? "" : vaidValue;
                String aaidValue = deviceIds.getAaid();
                aaid = aaidValue == null ? "" : aaidValue;
            }
            deviceIdStatus = DeviceIdStatus.INITIALIZED;
        } else {
            deviceIdStatus = DeviceIdStatus.INITIALIZE_FAILED;
        }
        statusHolder.setStatus(deviceIdStatus);
    }
}
