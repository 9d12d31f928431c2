/*
 * Refreshes the shared ids, then reports the IMEI to the chain, accepting any non-empty value.
 * DeviceIdProvider adds this check only below API level 29.
 */
package cn.m4399.analy.game;

import cn.m4399.analy.extend.AnalyticsExtendIds;
import kotlin.jvm.internal.Intrinsics;

public final class ImeiCheck implements IdCheck {

    public final GameAnalyticsExtend gameAnalytics;

    public ImeiCheck(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");

        this.gameAnalytics = gameAnalyticsExtend;
    }

    @Override
    public final void check(IdCheckChain chain) {
        AnalyticsExtendIds ids = gameAnalytics.getIds();

        // Refresh the ids before reading the IMEI.
        ids.update();

        String imei = ids.getImei();

        // Unlike the Android ID and OAID checks, no all-zero filter is applied, so any non-empty
        // IMEI is accepted.
        chain.onResult(imei.length() > 0, imei);
    }
}
