/*
 * Checks whether the app may read images and opens this app's page in the system settings. Both
 * methods are static and keep no state. When no activity can handle the settings intent, or
 * launching it throws, the user gets a short toast through ToastUtils instead.
 */
package com.brivino.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * 是否有权限
     */
    public static boolean hasImagePermission(Context context) {
        // Checks run from newest to oldest permission: full media-images access counts on API 33+,
        // partial user-selected access also counts on API 34+, and otherwise the legacy storage
        // permission decides, so an API 34 device with only partial access still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开应用设置页面
     */
    public static void openSettingsForAppInfo(Context context) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        // NEW_TASK lets a non-activity context start the page; CLEAR_TASK, added after it, only
        // takes effect together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // Without this check, a device that has no settings screen for this action would make
            // startActivity throw ActivityNotFoundException.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                // 打开失败，引导用户手动授权
                ToastUtils.showToast("未授权无法使用该功能!");
            }
        } catch (Exception e) {
            // 打开失败，引导用户手动授权
            ToastUtils.showToast("未授权无法使用该功能!");
        }
    }
}
