/*
 * Static entry point that keeps the application context and the debug flag, and builds a new
 * HostManager for every request or host-info submission. init must run first, because doRequest
 * and submit pass the stored context, which stays null until then. Domain and trusted-host
 * settings go into HostManager's static collections, so every pipeline shares them.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import app.fenrirex.Tracker;
import app.net.httpdns.HttpDnsResolver;
import app.net.util.DebugLog;

public class NetManager {
    private static Context appContext;
    /**
     * Read each time a pipeline is created, so setDebug only affects requests started after the
     * call.
     */
    private static boolean debugEnabled = true;

    private static HostManager createPipeline(Context context) {
        HostManager pipeline = new HostManager(context, debugEnabled);
        return pipeline;
    }

    /**
     * 初始化网络库
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context;
        Tracker.getInstance().init(context);
        HttpDnsResolver.getInstance().init(context);
        DebugLog.init(context);
    }

    /**
     * 暂停统计
     */
    public static void pauseStats() {
        Tracker.getInstance().pause();
    }

    /**
     * 继续统计
     */
    public static void resumeStats() {
        Tracker.getInstance().resume();
    }

    /**
     * 发起一次统一的网络请求，各个sdk调用<br>
     * 在调用之前需要初始化
     *
     * @param config    http参数
     * @param callback  回调
     * @param requester 请求执行器
     */
    public static void doRequest(HttpRequestOptions config, ResponseCallback callback, Requester requester) {
        HostManager pipeline = createPipeline(appContext);
        pipeline.startRequest(config, callback, requester);
    }

    /**
     * 设置默认的domain
     */
    public static void setBaseUrl(String defaultUrl) {
        if (!TextUtils.isEmpty(defaultUrl)) {
            // Replaces the whole list with the single given URL; null or empty input leaves the
            // list unchanged.
            List<String> domains = HostManager.routerDomains;
            domains.clear();
            domains.add(defaultUrl);
        }
    }

    /**
     * 设置http调度数据
     */
    public static void submit(HostInfo job) {
        createPipeline(appContext).saveHostInfo(job);
    }

    /**
     * 设置是否是debug环境
     */
    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }


    /**
     * 添加特殊域名，传入 url 时取其 host
     *
     * @param host 域名或 url
     */
    public static void addTrustedHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            if (host.startsWith("http://") || host.startsWith("https://")) {
                try {
                    Uri uri = Uri.parse(host);
                    host = uri.getHost();
                } catch (Throwable e) {
                }
            }
            HostManager.specialHosts.add(host);
        }
    }
}
