/*
 * Sends info lines to logcat only if fnsdk.debug existed in external storage when init last ran,
 * repeating the prefix on each line of a multi-line message.
 */
package app.sdk.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdkLog {
    private static boolean enabled;

    public static void init(Context context){
        String localFile = Environment.getExternalStorageDirectory() + File.separator + "fnsdk.debug";

        try {
            File file = new File(localFile);
            enabled = file.exists();
        } catch (Exception e) {
            enabled = false;
        }
    }

    public static void logInfo(String msg) {
        logInfoTagged("fnweb", msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        if(enabled) {

            // A null msg becomes the text "null" rather than throwing.
            String s = msg + "";
            msg = s.replace("\n", "\nsdk: [fnweb]: ") + "";
            Log.i(tag + "", "sdk: [fnweb]: " + msg);
        }
    }


}
