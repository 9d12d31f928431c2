/*
 * Reports the distinct id from the shared ids to the chain, accepting any non-empty value. It is
 * the last entry in the list DeviceIdProvider builds, so a rejection here ends the chain with
 * failure.
 */
package cn.m4399.analy.game;

import kotlin.jvm.internal.Intrinsics;

public final class DistinctIdCheck implements IdCheck {

    public final GameAnalyticsExtend gameAnalytics;

    public DistinctIdCheck(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");

        this.gameAnalytics = gameAnalyticsExtend;
    }

    @Override
    public final void check(IdCheckChain chain) {
        String distinctId = gameAnalytics.getIds().getDistinctId();
        chain.onResult(distinctId.length() > 0, distinctId);
    }
}
