/*
 * Stand-in for the log settings of the obfuscated RxHttp build that CloudGameDataService sets (debug log,
 * segmented log, JSON indent). The replacement logs nothing; the flags are kept for the caller.
 */
package rxhttp.wrapper.utils;

public final class LogSettings {
    public static boolean debugLog;
    public static boolean segmentedLog;
    public static int jsonIndent;

    private LogSettings() {
    }
}
