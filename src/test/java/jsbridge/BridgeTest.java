/*
 * Checks the JS bridge under Robolectric from both ends. The page side calls the "fnsdk"
 * JavaScript interface, which dispatches to an ApiInvoker registered on BridgeManager. The answer
 * comes back as a javascript:onCallbackFNSDK(...) URL loaded into the WebView. The native side
 * calls page functions through DefaultWebViewClient, which also decides which URLs leave the page.
 */
package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import jsbridge.client.DefaultWebViewClient;
import jsbridge.dispatch.BridgeCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** An API a caller registers: its methods are the page's API names. */
    public static class EchoApi extends BridgeCore.ApiInvoker {
        /**
         * The page called this as ECHO, so API names are matched to methods without regard to
         * case. The request JSON is returned as data, which is how the test reads "word" back.
         */
        public void echo(String json, BridgeCore.ResponseCallback callback) {
            callback.respond(0, "ok", json);
        }
    }

    private Activity activity;
    private WebView webView;
    private DefaultWebViewClient client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeManager.getInstance().registerApi(new EchoApi());
        webView = BridgeManager.getInstance().createWebView(activity);
        client = new DefaultWebViewClient(webView);
        webView.setWebViewClient(client);
    }

    /** Calls the bridge as a page's script does (fnsdk.invoke) and returns the answer the page gets. */
    public static JSONObject pageCalls(WebView webView, String json) throws Exception {
        // The bridge object is found under the name it was added with, "fnsdk", and its invoke is
        // called by reflection, as the page's script would call it.
        Object fnsdk = shadowOf(webView).getJavascriptInterface("fnsdk");
        java.lang.reflect.Method invoke = fnsdk.getClass().getMethod("invoke", String.class);
        // The interface's class need not be public, so the method is made accessible before it is
        // invoked.
        invoke.setAccessible(true);
        invoke.invoke(fnsdk, json);
        // The answer is loaded on the main looper, so that looper is run until idle before the
        // last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onCallbackFNSDK("));
        // Strips the prefix and the trailing two characters ");":
        // "javascript:onCallbackFNSDK({...});" leaves "{...}".
        return new JSONObject(url.substring("javascript:onCallbackFNSDK(".length(), url.length() - 2));
    }

    @Test
    public void aRegisteredApiAnswersThePageAndAnUnknownOneIsNotSupported() throws Exception {
        JSONObject reply = pageCalls(webView, "{\"_api_\":\"ECHO\",\"_id_\":\"7\",\"word\":\"hi\"}");
        assertEquals(0, reply.getInt("code"));
        assertEquals("7", reply.getString("_id_"));
        assertEquals("hi", reply.getJSONObject("data").getString("word"));

        // No registered invoker has a verify method, so the bridge answers code -1 with a "not
        // supported" message that names the API.
        reply = pageCalls(webView, "{\"_api_\":\"verify\",\"_id_\":\"8\"}");
        assertEquals(-1, reply.getInt("code"));
        assertEquals("不支持 verify", reply.getString("msg"));
    }

    @Test
    public void nativeCallsJs() {
        client.doJavaCallJsFunc("onResult", "{\"a\":1}");
        assertEquals("javascript:onResult({\"a\":1});", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherSchemesOpenAnAppAndWebLinksStayInThePage() {
        // A non-web scheme is taken out of the WebView (true) and opened with an ACTION_VIEW
        // intent on the URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=x", started.getDataString());

        // An https link returns false, so the WebView goes on loading it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/page"));
    }
}
