/*
 * Receives page messages either from navigated URLs (handleUrl) or from script through the
 * injected JsInterface, queues them until start(), then posts them to a main-thread Handler.
 * dispatchMessage parses each one as JSON, strips the _api_, _id_ and _keep_ control keys, and
 * passes the rest to every registered ApiHandler that supports the api. ResponseSender returns
 * results by calling one fixed page function through WebViewCallback. ApiInvoker and MethodRouter
 * let a handler expose its own two-argument methods by name through reflection. init must run
 * before attachWebView and start, because it resets all state and creates the Handler.
 */
package jsbridge.dispatch;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeCore {
    private ScriptCallback listener;
    private Handler handler;
    private Context context;
    private boolean started = false;
    /**
     * Messages received before start(). They are de-duplicated with equals, so two identical early
     * messages collapse into one.
     */
    private final List<String> pendingMessages = new ArrayList<>();
    /**
     * Registered handlers in registration order; init clears the list and re-adds DefaultHandler
     * first.
     */
    private final List<ApiHandler> apis = new ArrayList<>();


    private void queuePending(String message) {
        if (!pendingMessages.contains(message)) {
            pendingMessages.add(message);
        }
    }


    /**
     * Base64-decodes with default flags into a String in the platform charset. Blank input gives
     * "", and undecodable input comes back unchanged.
     */
    public static String decode(String encoded) {
        if (isBlank(encoded)) {
            return "";
        }
        String decoded = "";
        try {
            decoded = new String(Base64.decode(encoded, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return encoded;
        }
        return decoded;
    }

    /**
     * All responses go to the single page function onCallbackFNSDK. Nothing is sent before
     * attachWebView sets the listener.
     */
    private void sendCallback(String json) {
        if (listener != null) {
            listener.callScript("onCallbackFNSDK", json);
        }
    }

    /**
     * Any throwable escaping dispatch is logged and reported as handled, so a batch keeps going.
     */
    final boolean dispatchSafely(String protocol) {
        try {
            return dispatchMessage(protocol);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 处理 json 消息中的 _api_、_id_、_keep_，其余字段作为参数交给支持该 api 的处理者
     */

    private boolean dispatchMessage(String message) {
        JSONObject json = null;
        if (!isBlank(message)) {
            try {
                json = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
        }
        // Blank or unparseable input becomes an empty object, which has no _api_, so it returns
        // false with no callback.
        if (json == null) {
            json = new JSONObject();
        }
        String api = getStringValue(json, "_api_");
        if (isBlank(api)) {
            return false;
        }
        String callbackId = getStringValue(json, "_id_");
        String keep = getStringValue(json, "_keep_");
        // The control keys are removed so handlers see only their own parameters. For example,
        // {"_api_":"login","_id_":"7","user":"a"} gives api "login", id "7", keep "" and params
        // {"user":"a"}.
        removeKey(json, "_api_");
        removeKey(json, "_id_");
        removeKey(json, "_keep_");
        ResponseSender callback = new ResponseSender(api, callbackId, keep);
        boolean handled = false;
        // Every supporting handler is invoked, not just the first, and all of them share one
        // callback. The first one that throws ends the loop with an error response that carries
        // the raw message as data.
        for (ApiHandler apiHandler : apis) {
            if (apiHandler.isSupport(api)) {
                handled = true;
                try {
                    apiHandler.invoke(api, json.toString(), callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.respond(-1, "invoke err: " + e, message);
                    return true;
                }
            }
        }
        // Unsupported APIs still get a -1 response, but ResponseSender sends it only if the page
        // gave an _id_.
        if (!handled) {
            callback.respond(-1, "不支持 " + api, message);
        }
        return handled;
    }

    public static boolean isBlank(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Only URLs starting with the decoded prefix are claimed. The message comes from one
     * decoded-name query parameter and is URL-decoded again while it starts with "%". A claimed
     * URL always returns true. If the parameter is missing, the null message later dispatches to
     * no handler, because it has no _api_.
     */
    private boolean handleUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        String prefix = decode("Zm53ZWI6Ly8=");
        if (!url.startsWith(prefix)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        uri.getQueryParameter(decode("c2lnbg=="));
        String queryValue = uri.getQueryParameter(decode("ZGF0YQ=="));
        String message = queryValue;
        try {
            if (queryValue.startsWith("%")) {
                message = URLDecoder.decode(queryValue);
            }
        } catch (Exception ignored) {
        }
        uri.getAuthority();
        dispatchOrQueue(message);
        return true;
    }

    /**
     * The queue is copied and cleared before posting, so messages arriving meanwhile start a new
     * list. Without a handler nothing is posted and the queue is kept.
     */
    private void flushPending() {
        if (pendingMessages != null && pendingMessages.size() != 0 && handler != null) {
            ArrayList<String> messages = new ArrayList<>(pendingMessages);
            pendingMessages.clear();
            this.handler.post(new BatchInvokeTask(this, messages));
        }
    }

    /**
     * Null and duplicate handlers (by equals) are ignored. ApiBase subclasses get onAttach with
     * the context from init, which is null if init has not run.
     */
    public BridgeCore addApi(ApiHandler api) {

        if (api != null && !apis.contains(api)) {
            apis.add(api);
            if (api instanceof ApiBase) {
                ((ApiBase) api).onAttach(context);
            }
        }

        return this;

    }

    public void removeKey(JSONObject json, String key) {
        if (json != null && json.has(key)) {
            try {
                json.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A no-op until attachWebView has set the listener.
     */
    public void callJs(String method, String value) {
        if (this.listener != null) {
            this.listener.callScript(method, value);
        }
    }

    /**
     * Missing keys, and values getString cannot return, both give "" rather than null.
     */
    public String getStringValue(JSONObject json, String key) {
        String ret = "";
        if (json != null && json.has(key)) {
            try {
                ret = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Calling this again drops queued messages and registered handlers and stops dispatch until
     * start. The Handler always uses the main looper, so handlers run on the UI thread.
     */
    public BridgeCore init(Context context) {
        this.started = false;
        this.pendingMessages.clear();
        this.apis.clear();
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.addApi(new DefaultHandler());
        return this;
    }

    /**
     * After start, each message is posted as its own InvokeTask. Dispatch is therefore always
     * asynchronous, and JsInterface calls, which WebView makes on a background thread, move to the
     * main thread.
     */
    public void dispatchOrQueue(String protocol) {
        if (!this.started) {
            this.queuePending(protocol);
            return;
        }

        if (this.handler != null) {
            this.handler.post(new InvokeTask(this, protocol));
        }
    }

    /**
     * A throwable counts as not handled, so the WebView client moves on to its other URL stages.
     */
    public boolean handleUrlSafely(String url) {

        boolean ret = false;
        try {
            ret = this.handleUrl(url);
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return ret;
    }

    public BridgeCore setListener(ScriptCallback jsInvoker) {
        this.listener = jsInvoker;
        return this;
    }

    /**
     * On API 11 and later three named interfaces are removed. On API 19 and later JavaScript is
     * enabled and JsInterface is exposed to the page as fnsdk. The response listener is set on
     * every version.
     */
    public BridgeCore attachWebView(WebView webView) {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (webView != null) {
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Exception ignored) {
                }
            }
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                // 启用JavaScript
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new JsInterface(), "fnsdk");
            }

            setListener(new WebViewCallback(webView));

        }

        return this;
    }

    /**
     * Marks the core started and posts everything queued so far as one BatchInvokeTask.
     */
    public BridgeCore start() {
        this.started = true;
        this.flushPending();
        return this;
    }


    /**
     * Base class whose onAttach hook addApi calls once, when the handler is registered.
     */
    public static class ApiBase {
        public void onAttach(Context context) {
        }
    }

    /**
     * Exposes the concrete class's own declared methods as API names when they are non-static,
     * non-final, non-private and take (String, ResponseCallback). For example, a subclass method
     * login(String p, ResponseCallback cb) answers isSupport("LOGIN") and receives the params JSON
     * and the callback.
     */
    public static class ApiInvoker extends ApiBase implements ApiHandler {
        /**
         * Created during field initialisation, so the method scan happens once per instance,
         * before any subclass constructor body runs.
         */
        private MethodRouter methodRouter = new MethodInvoker(this);

        protected boolean isValidMethod(Method method) {
            Class<?>[] classes = method.getParameterTypes();
            return classes != null && classes.length == 2 && classes[0] == String.class && classes[1] == ResponseCallback.class;// 2 个参数 第一个是 String 第二个是 ResponseCallback
        }

        /**
         * A subclass that changes the accepted signature in isValidMethod must override this to
         * build matching arguments.
         */
        protected Object[] buildArgs(String paramJson, ResponseCallback callback) {
            return new Object[]{paramJson, callback};
        }

        /**
         * Failures of the target method reach dispatchMessage as a RuntimeException, which turns
         * them into a -1 response.
         */
        public void invoke(String apiName, String paramJson, ResponseCallback callback) {
            this.methodRouter.call(apiName, buildArgs(paramJson, callback));
        }

        public boolean isSupport(String apiName) {
            return this.methodRouter.hasMethod(apiName);
        }

        // 内部类：外部实例在父类构造（扫描方法）之前就已可用
        private class MethodInvoker extends MethodRouter {

            MethodInvoker(Object target) {
                super(target);
            }

            @Override
            protected boolean isValidMethod(Method method) {
                return ApiInvoker.this.isValidMethod(method);
            }
        }
    }


    /**
     * init always registers this handler first. It declares no methods, so its scan exposes no API
     * names.
     */
    private class DefaultHandler extends ApiInvoker {
        private DefaultHandler() {
        }

    }

    private class JsInterface {
        private JsInterface() {
        }

        /**
         * Entry point for page script. A blank protocol is dropped, input starting with "%" is
         * URL-decoded first, and a decode failure dispatches the raw text.
         */
        @JavascriptInterface
        public void invoke(String protocol) {
            if (!isBlank(protocol)) {
                String data = protocol;
                if (protocol.startsWith("%")) {
                    try {
                        data = URLDecoder.decode(protocol);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
                BridgeCore.this.dispatchOrQueue(data);
            }
        }
    }

    /**
     * Maps the target class's own declared methods by name, plus a lowercase index for
     * case-insensitive lookup. The constructor calls isValidMethod for each declared method, so
     * subclasses must override it.
     */
    public static class MethodRouter {
        private final Map<String, String> nameLowerMap = new HashMap<>();
        private final Map<String, Method> methodMap = new HashMap<>();
        private Object target;

        public MethodRouter(Object target) {
            this.target = target;
            scanMethods();
        }

        private void scanMethods() {
            Method[] methods = this.target.getClass().getDeclaredMethods();
            for (Method method : methods) {
                int modifiers = method.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isPrivate(modifiers) && isValidMethod(method)) {
                    String methodName = method.getName();
                    methodMap.put(methodName, method);
                    // Overloads, or names that differ only in case, overwrite each other; which
                    // one wins depends on getDeclaredMethods order.
                    nameLowerMap.put(methodName.toLowerCase(), methodName);
                }
            }
        }

        /**
         * Looks up the exact name first, then a case-insensitive match, so "getuserinfo" finds
         * getUserInfo. A blank or unknown name does nothing, and any failure of the invoked method
         * is rethrown wrapped in a RuntimeException.
         */
        public void call(String methodName, Object[] args) {
            if (!isBlank(methodName)) {
                Method method = methodMap.get(methodName);
                if (method == null) {
                    String lowerName = methodName.toLowerCase();
                    String lowerCaseKey = nameLowerMap.get(lowerName);
                    if (lowerCaseKey != null) {
                        method = methodMap.get(lowerCaseKey);
                    }
                }
                if (method != null) {
                    try {
                        method.invoke(target, args);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                        throw new RuntimeException(tr);
                    }
                }
            }
        }

        protected boolean isValidMethod(Method method) {
            throw new NullPointerException();
        }

        /**
         * Uses the same lookup rules as call, so true here means call will find a method.
         */
        public boolean hasMethod(String methodName) {
            if (isBlank(methodName)) {
                return false;
            }

            if (methodMap.containsKey(methodName)) {
                return true;
            }

            return nameLowerMap.containsKey(methodName.toLowerCase());

        }
    }

    private class ResponseSender implements ResponseCallback {
        String apiName;
        String callbackId;
        String keep;

        ResponseSender(String api, String callbackId, String keep) {
            apiName = api;
            this.callbackId = callbackId;
            this.keep = keep;
        }

        /**
         * Sends nothing without an _id_; otherwise it builds _id_, _keep_, _api_, msg, code and
         * data. Data starting with { or [ is embedded as parsed JSON, and any other or unparseable
         * text stays a string. For example, "{\"a\":1}" becomes {"a":1}, while "ok" stays "ok".
         */
        public void respond(int code, String msg, String data) {
            if (!isBlank(callbackId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("_id_", callbackId);
                    json.put("_keep_", keep);
                    json.put("_api_", apiName);
                    json.put("msg", msg);
                    json.put("code", code);
                    if (!isBlank(data)) {
                        Object dataJSON = data;
                        try {
                            if (data.startsWith("{")) {
                                dataJSON = new JSONObject(data);
                            } else if (data.startsWith("[")) {
                                dataJSON = new JSONArray(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        json.put("data", dataJSON);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                sendCallback(json.toString());
            }
        }
    }

    private class WebViewCallback implements ScriptCallback {
        private WebView webView;

        private WebViewCallback(WebView webView) {
            this.webView = webView;
        }


        /**
         * The call methodName(paramJson); is loaded as a javascript: URL, so paramJson is inserted
         * verbatim and must already be a valid JS expression.
         */
        @Override
        public void callScript(String methodName, String paramJson) {
            if (webView != null) {
                try {
                    Log.i("websdk", "methodName:" + methodName + ",paramJson" + paramJson);
                    StringBuilder code = new StringBuilder();
                    code.append(methodName);
                    code.append("(");
                    code.append(paramJson).append(");");

                    String scriptStr = code.toString();
                    webView.loadUrl("javascript:" + scriptStr);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ScriptCallback {
        void callScript(String methodName, String paramJson);
    }

    /**
     * dispatchMessage asks isSupport for every message, and invoke receives the params without the
     * control keys.
     */
    public interface ApiHandler {
        void invoke(String apiName, String paramJson, ResponseCallback responseCallback);

        boolean isSupport(String apiName);
    }

    /**
     * The core itself uses code -1 for dispatch errors. data may be JSON text or a plain string.
     */
    public interface ResponseCallback {
        void respond(int code, String msg, String data);
    }

}
