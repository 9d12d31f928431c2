/*
 * Keeps a per-day text log for the SDK in the app's external "logs" directory, and can read, copy,
 * truncate and prune those files. i and e append one line through writeLog and also echo it to
 * Logcat when debug is set. The enabled flag gates every file operation: with it off, writes,
 * exports and clears do nothing, and getLogText returns "". Every path finds its file through
 * getLogDir and getLogFileName, using the context from GtsCore.options. The synchronized methods
 * share the cached day name and the SimpleDateFormat instances, which are not thread-safe.
 */
package com.brivino.sdk.core.util;

import android.content.Context;
import android.util.Log;

import com.brivino.sdk.core.GtsCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    public static boolean debug = false;
    public static boolean enabled = true;

    /**
     * Day string (yyyyMMdd) for which cachedFileName was last built; getLogFileName rebuilds the
     * name only when this changes.
     */
    public static String cachedDate;
    public static String cachedFileName;
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Appends a line such as "INFO 14:05:09 Tag message" in append mode, so earlier lines stay. A
     * missing context or log directory drops the line, and I/O errors are swallowed.
     */
    public static synchronized void writeLog(String type, String tag, String str) {
        if (!enabled) {
            return;
        }
        Date date = new Date();
        Context context = GtsCore.options.getContext();
        if (context == null) {
            return;
        }
        String fileName = getLogFileName(context, date);
        FileOutputStream out = null;

        try {
            File dir = getLogDir(context);
            if (dir != null) {
                out = new FileOutputStream(dir + "/" + fileName, true);
                // One Date picks both the file and the time stamp, so a line written around
                // midnight lands in the file of the day it is stamped with.
                String line = type + " " + timeFormat.format(date) + " " + tag + " " + str + "\n";
                out.write(line.getBytes());
                out.flush();
            }
        } catch (Exception ignored) {

        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Runs on ThreadPoolUtils and deletes files whose last change is more than 20 days old. Only
     * names starting with the package name are touched, which covers both the daily logs and the
     * "_data.txt" copies made by exportLog.
     */
    public static void clearExpired() {
        if (!enabled) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = GtsCore.options.getContext();
                    if (context == null) {
                        return;
                    }
                    File dir = getLogDir(context);
                    File[] files = dir.listFiles();
                    if (files == null) {
                        return;
                    }
                    long cur = System.currentTimeMillis();
                    // 1000*60*60*24*20 = 1,728,000,000 ms, which is 20 days and still fits in an
                    // int before it is widened to long.
                    long keep = 1000 * 60 * 60 * 24 * 20;
                    for (File file : files) {
                        if (file.getName().startsWith(context.getPackageName()) && file.lastModified() < (cur - keep)) {
                            file.delete();

                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Opening without append mode truncates the day's file to zero length, or creates it empty;
     * the empty write adds nothing.
     */
    public static synchronized void clearLogText(Date date) {
        if (!enabled) {
            return;
        }
        File dir = getLogDir(GtsCore.options.getContext());
        String fileName = getLogFileName(GtsCore.options.getContext(), date);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dir + "/" + fileName);
            out.write("".getBytes());
            out.flush();
        } catch (Exception ignored) {

        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void e(String tag, String text) {
        writeLog("ERROR", tag, text);
        if (debug) {
            Log.e("Gts_" + tag, text);
        }
    }

    public static void exportLog(Date date) {
        if (!enabled) {
            return;
        }
        File dir = getLogDir(GtsCore.options.getContext());
        String fileName = getLogFileName(GtsCore.options.getContext(), date);
        exportLog(dir, fileName);
    }

    /**
     * Returns the day's file with each line ended by '\n'. A missing file yields a fixed message
     * instead of log text, and other failures return the stack trace, so the returned string alone
     * does not show whether reading worked.
     */
    public static synchronized String getLogText(Date date) {
        if (!enabled) {
            return "";
        }
        File dir = getLogDir(GtsCore.options.getContext());
        String fileName = getLogFileName(GtsCore.options.getContext(), date);
        Log.i("getLogText", "getLogText fileName:" + fileName);
        FileInputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = new FileInputStream(dir + "/" + fileName);
            InputStreamReader inReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inReader);
            while (bufReader.ready()) {
                String line = bufReader.readLine();
                sb.append(line).append('\n');
            }
            in.close();
            bufReader.close();
            inReader.close();
            return sb.toString();
        } catch (FileNotFoundException ignored) {
            return "未找到对应的日志文件";
        } catch (Exception err) {
            StringWriter errStr = new StringWriter();
            err.printStackTrace(new PrintWriter(errStr, true));
            return errStr.toString();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void i(String tag, String str) {
        writeLog("INFO", tag, str);
        if (debug) {
            Log.i("Gts_" + tag, str);
        }
    }


    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void setLog(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    /**
     * Copies dir/fileName line by line into dir/fileName + "_data.txt", so
     * "<package>_gts_<day>.txt" becomes "<package>_gts_<day>.txt_data.txt". Line endings become
     * '\n' and an existing copy is overwritten. A missing source, or any I/O error, makes the call
     * a silent no-op.
     */
    public static void exportLog(File dir, String fileName) {
        if (!enabled) {
            return;
        }
        String toFileName = fileName + "_data.txt";
        FileInputStream in = null;
        FileOutputStream dout = null;
        try {
            in = new FileInputStream(dir + "/" + fileName);
            dout = new FileOutputStream(dir + "/" + toFileName);
            InputStreamReader inReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inReader);
            OutputStreamWriter outWriter = new OutputStreamWriter(dout);
            BufferedWriter bufWriter = new BufferedWriter(outWriter);
            while (bufReader.ready()) {
                String line = bufReader.readLine();
                bufWriter.write(line);
                bufWriter.write('\n');
            }
            bufWriter.flush();
            in.close();
            bufReader.close();
            inReader.close();
            dout.close();
            bufWriter.close();
            outWriter.close();
        } catch (FileNotFoundException ignored) {

        } catch (Exception err) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (dout != null) {
                try {
                    dout.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds "<package>_gts_<yyyyMMdd>.txt". The cache is keyed only by the day string, so
     * repeated calls for the same day return the stored name without building a new one.
     */
    public static synchronized String getLogFileName(Context context, Date date) {
        String dateStr = dateFormat.format(date);
        if (!dateStr.equals(cachedDate)) {
            cachedDate = dateStr;
            cachedFileName = context.getPackageName() + "_gts_" + dateStr + ".txt";
        }
        return cachedFileName;
    }

    /**
     * Returns null when there is no context, or when getExternalFilesDir returns null because
     * shared storage is unavailable; otherwise creates the directory if needed.
     */
    public static File getLogDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("logs");
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
