/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * sharing to the channel app's forum. A plain stand-in: it logs what would be shared.
 */
package com.m3839.sdk.share;

import android.app.Activity;
import android.util.Log;

import java.util.List;

public final class HykbShare {
    private HykbShare() {
    }

    public static void share(Activity activity, String forumId, String content, List<String> localPaths) {
        Log.i("HykbShare", "share to forum " + forumId + ": " + content + " " + localPaths);
    }
}
