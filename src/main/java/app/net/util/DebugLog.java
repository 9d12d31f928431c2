/*
 * Writes Android log lines only if a file named fnbgp.debug existed in external storage when init
 * last ran; before init, or without the file, every call is silent. Multi-line messages get the
 * prefix again after each newline, so every logcat line carries it.
 */
package app.net.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
    private static boolean enabled;

    public static void logError(String msg) {
        logErrorTagged("fnbgp", msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        if (!enabled) {
            return;
        }

        // Appending "" turns a null message into the text "null" instead of throwing.
        String s = msg + "";
        msg = s.replace("\n", "\nsdk: [fnweb]: ") + "";
        Log.e(tag + "", "sdk: [fnweb]: " + msg);
    }

    public static void logInfo(String msg) {
        logInfoTagged("fnbgp", msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        if (enabled) {

            String s = msg + "";
            msg = s.replace("\n", "\nsdk: [fnbgp]: ") + "";
            Log.i(tag + "", "sdk: [fnbgp]: " + msg);
        }
    }

    /**
     * The file is checked once; creating or deleting it later has no effect until init runs again.
     */
    public static void init(Context context) {
        String localFile = Environment.getExternalStorageDirectory() + File.separator + "fnbgp.debug";

        try {
            File file = new File(localFile);
            enabled = file.exists();
        } catch (Exception e) {
            enabled = false;
        }
    }
}
