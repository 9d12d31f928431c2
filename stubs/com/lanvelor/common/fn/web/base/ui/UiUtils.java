/*
 * Stand-in for the framework's web library UI helpers: screen size, dp to px, and drawables from the
 * app's assets. Only the members the captcha dialog calls.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class UiUtils {
    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1f;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int dpToPx(int dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPxFloat(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /** The drawable of an asset file, or null when the app has no such asset. */
    public static Drawable loadAssetDrawable(String name) {
        try (InputStream in = appContext.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            return null;
        }
    }
}
