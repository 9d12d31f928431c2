/*
 * Checks an initializer before it is used: an empty media id throws InvalidMediaException, while
 * an empty channel id only logs an error and a custom event URL logs a warning.
 */
package cn.m4399.analy;

import android.text.TextUtils;
import android.util.Log;

import cn.m4399.analy.api.MobileAnalytics;

public abstract class InitializerValidator {
    public static void validate(MobileAnalytics.Initializer initializer) {
        if (initializer.getMedia().getMediaId().isEmpty()) {
            throw new InvalidMediaException();
        }
        if (initializer.getMedia().getChannelId().isEmpty()) {
            Logger.log("error: channelId is empty");
        }
        String customEventUrl = initializer.getOptions().getCustomEventUrl();
        if (!TextUtils.isEmpty(customEventUrl)) {
            Logger.log(Log.WARN, "warning: use custom eventUrl %s", customEventUrl);
        }
    }
}
