/*
 * Appends log lines to one text file per day under the app's external "logs" directory, and also
 * prints them to Logcat when debug is set. Each public file operation checks the enabled flag
 * first. Writers and readers find the file through getLogDir and getLogFileName, which caches the
 * day's name in shared static fields. File errors are caught and dropped, and clearExpired prunes
 * old files on ThreadPoolUtils. The context always comes from CommonManager, so writeLog stores
 * nothing until that context exists.
 */
package com.brivino.sdk.common.util;

import android.content.Context;
import android.util.Log;

import com.brivino.sdk.common.CommonManager;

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
    /**
     * When true, i and e also print to Logcat; file logging is controlled by enabled instead.
     */
    public static boolean debug;
    public static boolean enabled = true;
    /**
     * Cache for getLogFileName: the last day string formatted and the file name built from it.
     */
    public static String lastDate;
    public static String fileName;

    /**
     * SimpleDateFormat is not thread-safe; here both formatters are used only inside synchronized
     * methods.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
            Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
            Locale.getDefault());

    /**
     * 日志输出
     *
     * @param type    type
     * @param message 内容
     */
    public static synchronized void writeLog(String type, String tag, final String message) {
        // Disabled logging, a missing context or an unavailable external directory each make the
        // call return silently.
        if (!enabled) return;
        final Date nowDate = new Date();

        // The context is fetched from CommonManager on every call rather than passed in.
        Context mContext = CommonManager.getInstance().getContext();
        if (mContext == null) {
            return;
        }
        final String fileName = getLogFileName(mContext, nowDate);


        FileOutputStream mFileOutputStream = null;
        try {
            File file = getLogDir(mContext);
            if (file != null) {
                // Opened in append mode, so each call adds one line "TYPE HH:mm:ss tag message" to
                // the day's file. The stream is reopened and closed for every line.
                mFileOutputStream = new FileOutputStream(file + "/" + fileName, true);
                mFileOutputStream.write((type + " " + timeFormat.format(nowDate) + " " + tag + " " + message).
                        getBytes());
                mFileOutputStream.write('\n');
                mFileOutputStream.flush();
            }
        } catch (Exception ignored) {
        } finally {
            if (mFileOutputStream != null)
                try {
                    mFileOutputStream.close();
                } catch (IOException ignored) {
                }
        }


    }


    public static void clearExpired() {
        if (!enabled) return;
        // Deletion runs on a ThreadPoolUtils worker, so the caller does not wait while files are
        // listed and removed.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context mContext = CommonManager.getInstance().getContext();
                    if (mContext != null) {
                        File dir = getLogDir(mContext);
                        File files[] = dir.listFiles();
                        if (files != null) {
                            // keep log files of the last 20 days
                            long date = System.currentTimeMillis() - 1000 * (24 * 60 * 60 * 20);
                            String packName = mContext.getPackageName();
                            for (File file : files) {
                                if (file.getName().startsWith(packName)) {
                                    if (file.lastModified() < date) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });

    }

    /**
     * Empties the day's file. Opening it without append already truncates it, and writing an empty
     * array adds nothing.
     */
    public static synchronized void clearLogText(Date date) {
        if (!enabled) return;
        File dir = getLogDir(CommonManager.getInstance().getContext());
        String fileName = getLogFileName(CommonManager.getInstance().getContext(), date);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dir + "/" + fileName);
            fileOutputStream.write("".getBytes());
            fileOutputStream.flush();

        } catch (Exception ignore) {
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException ignore) {
                }
        }

    }

    /**
     * ERROR lines go to the file first; Logcat gets the prefixed tag only in debug mode.
     */
    public static void e(String tag, String message) {
        writeLog("ERROR", tag, message);
        if (debug)
            Log.e("Gts_" + tag, message);
    }

    public static void exportLog(Date date) {
        if (!enabled) return;
        // Resolves the same directory and name that writeLog uses for the given day, then copies
        // that file beside itself through exportLog(File, String).
        final File dir = getLogDir(CommonManager.getInstance().getContext());
        final String fileName = getLogFileName(CommonManager.getInstance().getContext(), date);
        exportLog(dir, fileName);


    }

    /**
     * Each line comes back ending in '\n', as it was written. A missing file returns a fixed
     * message; any other error returns its stack trace as the text.
     */
    public static synchronized String getLogText(Date date) {
        if (!enabled) return "";
        File dir = getLogDir(CommonManager.getInstance().getContext());
        String fileName = getLogFileName(CommonManager.getInstance().getContext(), date);
        // This diagnostic line goes straight to Logcat, whatever the debug flag says.
        Log.i("getLogText", "getLogText fileName:" + fileName);
        FileInputStream fileInputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            fileInputStream = new FileInputStream(dir + "/" + fileName);
            InputStreamReader reader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            while (bufferedReader.ready()) {
                String line = bufferedReader.readLine();
                builder.append(line).append('\n');
            }
            fileInputStream.close();
            bufferedReader.close();
            reader.close();


        } catch (FileNotFoundException ignore) {
            return "未找到对应的日志文件";
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            ex.printStackTrace(pw);
            return sw.toString();
        } finally {
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException ignore) {
                }
        }
        return builder.toString();
    }

    /**
     * INFO lines are written to the file even when debug is off.
     */
    public static void i(String tag, String message) {
        writeLog("INFO", tag, message);
        if (debug)
            Log.i("Hykb_" + tag, message);
    }

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    /**
     * Turning this off makes every file operation here return at once; getLogText then returns an
     * empty string.
     */
    public static void setLog(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    /**
     * Copies a log into "<fileName>_data.txt" in the same directory, overwriting it, line by line
     * with '\n' after each line. A missing source does nothing.
     */
    public static void exportLog(File dir, String fileName) {
        if (!enabled) return;
        String toFileName = fileName + "_data.txt";
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(dir + "/" + fileName);

            fileOutputStream = new FileOutputStream(dir + "/" + toFileName);
            InputStreamReader inReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inReader);
            OutputStreamWriter outWriter = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outWriter);
            // readLine strips the line ending, so a source line ending in "\r\n" is written back
            // ending in "\n".
            while (bufferedReader.ready()) {
                String line = bufferedReader.readLine();
                bufferedWriter.write(line);
                bufferedWriter.write('\n');
            }
            bufferedWriter.flush();
            fileInputStream.close();
            bufferedReader.close();
            inReader.close();
            fileOutputStream.close();
            bufferedWriter.close();
            outWriter.close();
        } catch (FileNotFoundException ignored) {

        } catch (Exception ignored) {

        } finally {
            // The finally block closes both file streams again; closing a stream that is already
            // closed has no effect.
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {

                }
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {

                }
        }
    }

    /**
     * The name is cached and rebuilt only when the day string changes. The context is used only on
     * a change. Synchronized like the writers, since exportLog(Date) is not and the formatter and
     * cache are shared.
     */
    public static synchronized String getLogFileName(Context context, Date date) {
        final String date_ = dateFormat.format(date);
        if (!date_.equals(lastDate)) {
            lastDate = date_;
            // Names take the form <package>_gts_<yyyyMMdd>.txt.
            fileName = context.getPackageName() + "_gts_" + date_ + ".txt";
        }
        return fileName;
    }

    public static File getLogDir(Context context) {
        if (context == null)
            return null;
        // Returns null when there is no context or external storage is unavailable; otherwise the
        // directory is created if missing.
        File dir = context.getExternalFilesDir(
                "logs");
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;

    }
}
