/*
 * Stand-in for the channel app's "quick-play" runtime (the host that would run the game inside the channel app).
 * Its detection is not in the tree and the host can't be had: this stand-in always answers "not running in it".
 */
package gts.host;

import android.content.Context;

public final class QuickPlayRuntime {
    public static boolean isRunning(Context context) {
        return false;
    }
}
