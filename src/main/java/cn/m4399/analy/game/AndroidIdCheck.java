/*
 * Reads the Android ID from the shared ids and reports it to the IdCheckChain. The ID is accepted
 * only when it is non-empty and not made entirely of zeros. When it is rejected, the chain moves
 * on to its next source.
 */
package cn.m4399.analy.game;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidIdCheck implements IdCheck {

    public final GameAnalyticsExtend gameAnalytics;

    public AndroidIdCheck(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");

        this.gameAnalytics = gameAnalyticsExtend;
    }

    @Override
    public final void check(IdCheckChain chain) {
        String androidId = gameAnalytics.getIds().getAndroidId();
        boolean accepted = false;
        if (androidId.length() > 0) {
            // An ID such as "0000" matches 0+ and is rejected, while "a1b0" does not match and is
            // accepted.
            Pattern pattern = Pattern.compile("0+");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            if (!pattern.matcher(androidId).matches()) {
                accepted = true;
            } else {
                accepted = false;
            }
        }
        chain.onResult(accepted, androidId);
    }
}
