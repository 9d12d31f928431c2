/*
 * Full-screen activity that hosts the support web page and answers the page's requests for image
 * permission and file selection. onCreate builds the URL from the stored host and game id and
 * attaches the chrome client, view client and JavaScript interface. Permission requests use code
 * 1000, and their result is passed back into the page through a JavaScript call. File picks use
 * code 2000: SupportChromeClient stores filePathCallback, and onActivityResult or
 * cancelFileChooser answers it once and then clears it.
 */
package com.brivino.sdk.support.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brivino.sdk.common.CommonManager;
import com.brivino.sdk.common.GlobalManager;
import com.brivino.sdk.common.R;
import com.brivino.sdk.common.util.LogUtils;
import com.brivino.sdk.common.util.PermissionUtils;
import com.brivino.sdk.common.util.WebUtils;
import com.brivino.sdk.support.SupportChromeClient;
import com.brivino.sdk.support.SupportJsInterface;
import com.brivino.sdk.support.SupportJsListener;
import com.brivino.sdk.support.SupportWebViewClient;

public class SupportWebActivity extends Activity implements SupportJsListener {

    /**
     * Set only by SupportChromeClient, and non-null only while a file pick is waiting for an
     * answer.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebView webView = null;

    public final void requestImagePermissions() {
        // API 34 and up also asks for the partial-selection media permission, API 33 asks only for
        // READ_MEDIA_IMAGES, and older versions ask for storage read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"}, 1000);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1000);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1000);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Permission is checked again instead of reading grantResults, so the page gets true
            // or false from PermissionUtils even if only part was granted.
            webView.loadUrl("javascript:callbackImagePermission(" + PermissionUtils.hasImagePermission(this) + ")");
        }
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending callback, are ignored.
        if (requestCode == 2000 && this.filePathCallback != null) {
            Uri[] results = null;
            // A non-OK result leaves results null, and that null is what the callback receives.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                            LogUtils.i("SupportWebActivity", "Image Path: " + results[i].getPath());
                        }
                    }
                    // When both are present, the single data URI replaces the clip list built
                    // above.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                        LogUtils.i("SupportWebActivity", "Image Path length: 1");
                    }
                } else {
                    // OK with no data intent delivers an empty array.
                    results = new Uri[0];
                }
            }
            this.filePathCallback.onReceiveValue(results);
            // Cleared so a later result or cancelFileChooser cannot answer the same callback
            // twice.
            this.filePathCallback = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Uses the orientation value given to GtsSupport.initSDK.
        setRequestedOrientation(CommonManager.getInstance().getOrientation());
        setContentView(R.layout.gts_common_web_layout);
        View rootView = getWindow().getDecorView();
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        webView = findViewById(R.id.common_web_webView);
        WebUtils.setWebSettings(webView);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Transparent background with zero alpha lets the activity's window show through until the
        // page draws.
        webView.getBackground().setAlpha(0);
        webView.setWebChromeClient(new SupportChromeClient(this));
        webView.setWebViewClient(new SupportWebViewClient());

        SupportJsInterface supportJsInterface = new SupportJsInterface(this, this);
        // The page calls the methods through the global object named SupportJsInterface.
        webView.addJavascriptInterface(supportJsInterface, "SupportJsInterface");

        String host = GlobalManager.getInstance().getApiConfig().apiSupportWebHost().currentHost;
        // The host is joined directly with the path, so it must already end with a path separator.
        String loadUrl = host + "n/hykb/fkzx/index.php";

        String fullUrl = loadUrl + "?game_id=" + CommonManager.getInstance().getGameId();
        LogUtils.i("SupportWebActivity",  "url:" + fullUrl);
        webView.loadUrl(fullUrl);
    }

    public final void cancelFileChooser() {
        ValueCallback<Uri[]> callback = this.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(new Uri[0]);
            this.filePathCallback = null;
        }
    }
}
