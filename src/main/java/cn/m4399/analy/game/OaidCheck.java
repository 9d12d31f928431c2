/*
 * Passes a 5000L argument and checkOaid to waitMiit, which runs the actual check. checkOaid
 * refreshes the shared ids and reports the OAID to the chain. The OAID is accepted only when it is
 * non-empty and not made solely of '0' and '-' characters.
 */
package cn.m4399.analy.game;

import cn.m4399.analy.extend.AnalyticsExtendIds;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class OaidCheck implements IdCheck {

    public final GameAnalyticsExtend gameAnalytics;

    public OaidCheck(GameAnalyticsExtend gameAnalyticsExtend) {
        Intrinsics.checkNotNullParameter(gameAnalyticsExtend, "gameAnalyticsExtend");
        this.gameAnalytics = gameAnalyticsExtend;
    }

    @Override
    public final void check(IdCheckChain chain) {
        gameAnalytics.waitMiit(
                5000L,
                () -> checkOaid(this, chain));
    }

    public static final void checkOaid(OaidCheck oaidCheck, IdResultCallback callback) {
        boolean accepted = false;
        Intrinsics.checkNotNullParameter(oaidCheck, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        AnalyticsExtendIds ids = oaidCheck.gameAnalytics.getIds();

        ids.update();
        String oaid = ids.getOaid();

        if (oaid.length() > 0) {
            // For example, "0000-00" matches and is rejected. Any other character anywhere makes
            // the value acceptable.
            Pattern pattern = Pattern.compile("[0\\-]+");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Intrinsics.checkNotNullParameter(oaid, "input");

            accepted = !pattern.matcher(oaid).matches();
        }

        // The OAID is reported even when rejected. The chain ignores the id on rejection and moves
        // to the next check.
        callback.onResult(accepted, oaid);
    }
}
