/*
 * Static helpers around PackageManager and ActivityManager: checking whether packages are
 * installed, reading version codes and names, the app label and icon, a signing fingerprint, a
 * foreground check, and opening a URL through a VIEW intent. Lookups catch their failures and
 * return sentinel values instead: -1 for version codes, an empty string for names, null for
 * package info and signatures, and false for installation checks. The three app checks, like
 * checkInstallPackageExist, end in hasInstallPackage or a scan of installed packages.
 */
package com.brivino.sdk.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/***
 *   拉起app，或者判断app终端信息
 *
 */
public class AppUtils {
    public static final String SHA1 = "SHA1";


    /**
     * Scans the whole installed-package list and compares names exactly. An empty name returns
     * false without querying, and a null list counts as not installed. hasInstallPackage answers
     * the same question with a single direct lookup.
     */
    public static boolean checkInstallPackageExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    public static boolean checkVersion(Context context, String packageName, String caseVersion) {
        // Compares version names as plain strings, character by character, not numerically. A
        // missing package yields "" from getVersionName and so false.
        String appVersion = AppUtils.getVersionName(context, packageName);
        return !TextUtils.isEmpty(appVersion) && appVersion.compareTo(caseVersion) >= 0;

    }

    public static boolean checkVersionCode(Context context, String packageName, long caseVersionCode) {
        // A missing package makes getVersionCode return -1, so the result is false for any
        // caseVersionCode of 0 or more.
        return getVersionCode(context, packageName) >= caseVersionCode;

    }


    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the app's own package cannot be found, the drawable stays null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            drawable = packageManager.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.
                    getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a missing label, is caught and the method returns an empty
            // string.
            String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            Log.i("AppUtils", "name = " + name);
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is read; older releases give the int
            // versionCode. NoSuchMethodError is caught together with exceptions and, like any
            // lookup failure, yields -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception | NoSuchMethodError e) {
            return -1;
        }
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ignore) {
        }
        return packageInfo;
    }


    /**
     * 获得签名
     */
    public static String getSignInfo(Context context) {
        Signature[] signatures = getSignatures(context, context.getApplicationContext().getPackageName());
        // Uses only the first signing certificate and returns its SHA1 fingerprint as lowercase
        // hex with no separators.
        Signature signature = signatures[0];
        String sharkey = getSignatureString(signature, SHA1);
        return sharkey;
    }

    /**
     * 通过签名的类型获得签名信息
     */
    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        // Returned unchanged when the requested digest type is not available.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits so a leading zero survives. For
                    // example, byte 0x0A gives 0x10A, then "10a", and substring(1, 3) keeps "0a".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    /**
     * 获得签名
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // A package that is not installed falls through to return null.
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, 0);
            // Same derivation as getAppVersionCode, but for any package name; a package that is
            // not installed gives -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception | NoSuchMethodError e) {
            return -1;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, 0);
            // Any lookup failure returns "", which checkVersion treats as not meeting the version.
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasInstallPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            // Only NameNotFoundException is caught. A found package gives non-null info and
            // therefore true.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return packageInfo != null;
    }


    public static boolean isAliPayAvailable(Context context) {
        // Each of the app checks in this class is a fixed package-name lookup through
        // hasInstallPackage.
        return hasInstallPackage(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH the running-process list is scanned. The app counts as foreground
        // when any process at IMPORTANCE_FOREGROUND lists its package. A null list returns false,
        // that is, not in background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] pkgList = process.pkgList;
                    for (String aPkgList : pkgList) {
                        if (aPkgList.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Older releases look only at the top activity of the most recent task and compare its
            // package.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            ComponentName componentName = taskList.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }


    public static boolean isQQAvailable(Context context) {
        return hasInstallPackage(context, "com.tencent.mobileqq");
    }

    public static boolean isValidActivity(Activity activity) {
        // From JELLY_BEAN_MR1 a destroyed activity is also invalid. On older releases only null or
        // finishing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() ||
                    activity.isFinishing()) {
                return false;
            }
        } else if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        // True when at least one activity matches with MATCH_DEFAULT_ONLY. openUrl uses this so it
        // never starts an intent that nothing can handle.
        return context.getPackageManager().
                resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean isWeChatAvailable(Context context) {
        return hasInstallPackage(context, "com.tencent.mm");
    }


    public static void killAllProcess(Activity activity) {
        if (activity == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        // The activity is finished first. Then each listed process other than the calling one is
        // killed, and the calling process itself keeps running.
        activity.finish();

        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager
                .getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(info.pid);
                }
            }
        }
    }

    /**
     * 拉起url
     *
     * @param url
     */
    public static void openUrl(Context mContext, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // A URL that no installed activity can view is only logged, so callers get no error.
        if (isValidIntent(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            LogUtils.i("AppUtils", "无法打开url：" + url);
        }
    }
}
