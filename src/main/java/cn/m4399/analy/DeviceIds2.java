package cn.m4399.analy;

import android.content.Context;
import android.os.Build;

public abstract class DeviceIds2 {
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";
    public static final StatusHolder statusHolder = new StatusHolder();

    public static DeviceIdStatus getStatus() {
        StatusHolder statusHolder2 = statusHolder;
        DeviceIdStatus status;
        synchronized (statusHolder2) {
            status = statusHolder2.status;
        }
        return status;
    }

    public static synchronized void init(Context context) {
        if (getStatus() != DeviceIdStatus.NOT_INITIALIZE) {
            return;
        }
        MdidInfoLoader.defaultLoader.getClass();
        try {
            PrefsStore store = PrefsStore.shared;
            String string2 = store.getString("mdid", null);
            if (string2 != null) {
                // move the legacy value into the key-value database
                KvDatabase.instance.edit().putString("mdid.data", string2);
                store.remove("mdid");
            }
        } catch (Throwable th) {
            if (AppContext.isDebug()) {
                Logger.error(th);
            }
        }
        StatusHolder holder = statusHolder;
        holder.setStatus(DeviceIdStatus.INITIALIZING);
        if (Build.VERSION.SDK_INT >= 23) {
            MdidInfoLoader.fetchMdid(context, DeviceIds2::onIdsAvailable);
        } else {
            holder.setStatus(DeviceIdStatus.INITIALIZE_FAILED);
        }
    }

    public static synchronized String getVaid() {
        if (!StringUtils2.isEmpty(vaid)) {
            return vaid;
        }
        String value = (String) PresetProperties.current.values.get("$vaid");
        if (!StringUtils2.isEmpty(value)) {
            vaid = value;
        }
        return vaid;
    }

    public static synchronized String getAaid() {
        if (!StringUtils2.isEmpty(aaid)) {
            return aaid;
        }
        String value = (String) PresetProperties.current.values.get("$aaid");
        if (!StringUtils2.isEmpty(value)) {
            aaid = value;
        }
        return aaid;
    }

    public static void onIdsAvailable(DeviceIds deviceIds) {
        DeviceIdStatus deviceIdStatus;
        if (deviceIds != null && deviceIds.isSupport()) {
            synchronized (DeviceIds2.class) {
                String oaidValue = deviceIds.getOaid();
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
