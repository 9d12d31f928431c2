/*
 * Stand-in for the log settings of the obfuscated RxHttp build that CloudGameDataService sets (a = debug log,
 * b_4 = segmented log, c = JSON indent). The replacement logs nothing; the flags are kept for the caller.
 */
package rxhttp.wrapper.utils;

public final class g_2 {
    public static boolean a;
    public static boolean b_4;
    public static int c;

    private g_2() {
    }
}
