/*
 * Routes one HTTP request through levels of fallback and reports each outcome. startRequest sets
 * the trace id, start time and requester, swaps in a cached working host when allowed, and sends
 * through routeRequest. Further levels run through routeWithCache (BGP host), fallbackToRouter and
 * tryRouterAt (router URLs, optionally by HTTPDNS IP), and probeDomains (hosts a router returned),
 * each reply handled by a small callback class that calls back in here. Answering hosts are cached
 * in static maps and persisted through storage, and reportError posts every step to apmUrl.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.util.DebugLog;
import app.net.util.RandomUtil;

/*
 * 网络管理，统一处理 Host 分发和上报
 */
public class HostManager {
    /**
     * Main host of the latest startRequest. adjustErrorCode checks it against specialHosts.
     */
    private String currentHost;
    /**
     * Platform services used throughout: host extraction, preferences, persisted events, HTTPDNS,
     * and background and delayed execution.
     */
    SdkHost storage;
    /**
     * Set by startRequest and used by doRequestWith. While it is still null, doRealRequest answers
     * -1 "request impl is empty".
     */
    private Requester requestImpl;
    /**
     * Milliseconds at the latest startRequest. reportError sends use_time as now minus this, or -1
     * while it is still -1.
     */
    private long startTime = -1;
    /**
     * Holds the map of the latest API_ERROR report. Reports of every other level copy it before
     * adding their own r_ keys.
     */
    private HashMap<String, String> commonParams;     // L0 上报的字段（不以 "r_" 开头的）
    /**
     * 存放域名信息
     */
    private final static Map<String, HostInfo> hostInfoCache = new HashMap<>();

    /**
     * 默认的 router 域名列表
     */
    public final static List<String> routerDomains = new ArrayList<>();

    /**
     * 上报时错误码需要加 10000 的域名
     */
    public final static List<String> specialHosts = new ArrayList<>();

    /**
     * apiurl 错误
     */
    public final static int API_ERROR = 1113;
    /**
     * bgp url 请求错误
     */
    public final static int API_BGP_ERROR = 1114;
    /**
     * router 错误
     */
    public final static int ROUTER_ERROR = 1115;

    /**
     * Has the message AppErr_L0T3_api_res in errorMessages.
     */
    public final static int ERROR_L0T3 = 1121;

    /**
     * 通过 httpdns 请求 router url 失败
     */
    public final static int ROUTER_HTTPDNS_ERROR = 1116;

    /**
     * router 返回的列表为空
     */
    public final static int ROUTER_BACK_NULL = 1117;

    /**
     * router列表中的域名请求失败
     */
    public final static int ROUTER_LIST_ERROR = 1118;

    /**
     * router列表中的域名全部检测失败
     */
    public final static int ROUTER_LIST_ALL_ERROR = 1119;

    /**
     * 使用 router 列表中的域名请求 api 失败
     */
    public final static int ROUTER_LAST_URL_ERROR = 1120;

    /**
     * bgp url 请求成功
     */
    public final static int API_BGP_SUCCESS = 1122;

    /**
     * router 请求成功
     */
    public final static int ROUTER_SUCCESS = 1123;

    /**
     * 通过 httpdns 请求 router url 成功
     */
    public final static int ROUTER_HTTPDNS_SUCCESS = 1124;

    /**
     * router 列表中的域名请求成功
     */
    public final static int ROUTER_LIST_SUCCESS = 1125;

    /**
     * 使用 router 列表中的域名请求 api 成功
     */
    public final static int ROUTER_LAST_URL_SUCCESS = 1126;

    /**
     * 3 小时内 router 返回过空列表
     */
    public final static int ROUTER_BACK_NULL_DNS = 1127;

    /**
     * Target of reportError's POST. When it is set to null or an empty string, reportError uses
     * the same default URL.
     */
    public static String apmUrl = "https://apm.example/api/apm/YOUR_APM_ID";

    /**
     * Maps each level to the msg or r_msg text that reportError sends. getErrorMessage returns
     * null for a code that is not listed.
     */
    private static final HashMap<Integer, String> errorMessages = new HashMap<>();

    /**
     * host 到缓存实体的映射
     */
    private static final Map<String, CacheHostEntry> hostEntryCache = new HashMap<>();

    /**
     * Lifetime written into cache entries by saveHostCache when above zero. DomainProbeCallback
     * sets it from dc_duration, and clearHostCache resets it to -1.
     */
    volatile long dcDuration = -1L;

    /**
     * Chain id created by startRequest. reportError falls back to it when given none, and creates
     * it first if it is still empty.
     */
    private String traceId;

    /**
     * Shared by every DomainProbeCallback of one probeDomains round and reset at the start of each
     * round.
     */
    volatile boolean resolved = false;

    static {
        errorMessages.put(API_ERROR, "AppErr_L0_api_res");
        errorMessages.put(API_BGP_ERROR, "AppErr_L1_api_res");
        errorMessages.put(ROUTER_ERROR, "AppErr_L2_router_res");
        errorMessages.put(ROUTER_HTTPDNS_ERROR, "AppErr_L3_router_httpdns");
        errorMessages.put(ROUTER_BACK_NULL, "AppErr_L23_routerList_null");
        errorMessages.put(ROUTER_LIST_ERROR, "AppErr_L3_router_check1");
        errorMessages.put(ROUTER_LIST_ALL_ERROR, "AppErr_L3_routerList_check");
        errorMessages.put(ROUTER_LAST_URL_ERROR, "AppErr_L3_api_res");
        errorMessages.put(ERROR_L0T3, "AppErr_L0T3_api_res");
        errorMessages.put(API_BGP_SUCCESS, "AppSucc_L1_api_res");
        errorMessages.put(ROUTER_SUCCESS, "AppSucc_L2_router_res");
        errorMessages.put(ROUTER_HTTPDNS_SUCCESS, "AppSucc_L3_router_httpdns");
        errorMessages.put(ROUTER_LIST_SUCCESS, "AppSucc_L3_router_check1");
        errorMessages.put(ROUTER_LAST_URL_SUCCESS, "AppSucc_L3_api_res");
        errorMessages.put(ROUTER_BACK_NULL_DNS, "AppErr_L23_last_routerList_null");
    }

    HostManager(Context context, boolean isDebugMode) {
        // storage is created here, so the other methods use it without null checks.
        this.storage = new DefaultSdkHost(context, isDebugMode);
    }

    /**
     * 处理请求
     *
     * @param rawUrl       当前请求的 URL
     * @param options      请求参数
     * @param cb           回调
     * @param request      请求包装
     */
    private void doRequest(final String rawUrl,
                           final HttpRequestOptions options,
                           final ResponseCallback cb,
                           final Requester request) {
        DebugLog.logInfo("==========doRequest curUrl:" + rawUrl);
        // A sync request is sent on the calling thread. An async one wraps the same arguments in
        // AsyncBackCallback so that doRealRequest runs later from storage.runInBackground.
        if (!options.async) {
            // 同步请求
            doRealRequest(rawUrl, options, cb, request);
        } else {
            // 异步请求
            SdkHost.DoneCallback doneCallback = new AsyncBackCallback(this, rawUrl, options, cb, request);
            submitAsync(doneCallback);
        }
    }

    /**
     * 通过 httpdns 解析 router url 的 ip 后再请求
     *
     * @param rawUrl   基础链接
     * @param host     域名
     * @param callback 回调
     */
    final void requestHttpDns(final String rawUrl,
                              final String host,
                              final RouterCallback callback) {
        // The HTTPDNS lookup is for the router URL's own host. The main host travels on to
        // requestRouter for the h and sign headers.
        final String currentHost = storage.extractHost(rawUrl);
        SdkHost.PairCallback listener = new HttpDnsCallback(this, rawUrl, host, callback);
        storage.resolveHttpDns(currentHost, listener);
    }

    /**
     * 检测 HostList 中的 host 是否可以连接
     *
     * @param hostList   待检测的域名列表
     * @param traceId    标识本次请求链的唯一 ID
     * @param callback   域名检测回调
     */
    final void probeDomains(final List<String> hostList,
                            final String traceId,
                            final HostCallback callback) {
        // Cleared so that the first success of this round can claim it.
        resolved = false;
        // Every probe of the round shares this counter, and DomainProbeCallback compares it with
        // hostList.size(). An empty list sends nothing, so the callback is never called.
        final AtomicInteger counter = new AtomicInteger(0);
        for (String currentHost : hostList) {
            HttpRequestOptions options = new HttpRequestOptions();

            Map<String, String> headers = new HashMap<>();
            addCommonParams(headers);
            options.headers = headers;
            options.host = "https://" + currentHost + "/noc.txt";
            options.method = "GET";
            // Probes use a fresh HttpRequester, not requestImpl.
            doRequest(options.host,
                    options,
                    new DomainProbeCallback(this, counter, traceId, callback, currentHost, options, hostList),
                    new HttpRequester());
        }
    }

    /**
     * 如果参数不为null，向 params 中添加某参数
     *
     * @param params 待添加的参数容器
     * @param key    待添加项对应的 key
     */
    private void putParam(final Map<String, String> params, final String key) {
        // Skips a null map and empty values, so a missing field never appears as an empty entry.
        if (params != null) {
            final String value = storage.getFnInfoValue(key);
            if (!isEmpty(value)) {
                params.put(key, value);
            }
        }
    }

    /**
     * 请求 router 链接
     *
     * @param isRouter 是否使用 httpdns 解析的 ip 请求
     * @param newUrl   请求的 URL
     * @param ip       ip
     * @param host     域名
     */
    final void requestRouter(final boolean isRouter,
                             final String newUrl,
                             final String ip,
                             final String host,
                             final RouterCallback callback) {
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        httpRequestOptions.method = "GET";
        httpRequestOptions.host = newUrl;
        Map<String, String> headers = new HashMap<>();
        // h and sign name the main host. sign is storage.transformString of host + "_SIGN_SALT_" +
        // the app key.
        headers.put("h", host);
        String signString = host + "_SIGN_SALT_" + storage.getAppKey();
        headers.put("sign", storage.transformString(signString));
        addCommonParams(headers);
        httpRequestOptions.headers = headers;

        String finalUrl;
        // Only with isRouter and a real IP (neither empty nor "0") does the IP replace the URL's
        // host. In that case the original host goes into params under "Host"; otherwise the URL is
        // used as given.
        if (isRouter && !isEmpty(ip) && !ip.equals("0")) {
            finalUrl = replaceHost(newUrl, ip);
            httpRequestOptions.params.put("Host", storage.extractHost(newUrl));

            DebugLog.logInfo("router 设置的请求头：" + storage.extractHost(newUrl));
        } else {
            finalUrl = newUrl;
        }

        // RouterResponseCallback receives newUrl, the URL before IP substitution, so router
        // callbacks always see the router URL itself.
        doRequest(finalUrl, httpRequestOptions, new RouterResponseCallback(this, callback, isRouter, newUrl), new HttpRequester());
    }

    final boolean isOnline() {
        return storage.isNetworkAvailable();
    }

    /**
     * 检测请求结果是否可用，请求成功时缓存可用的 host
     *
     * @param code   接口请求结果
     * @param result 结果值
     * @return 是否表示接口执行成功
     */
    final boolean onCheckResult(final int code, final HttpResult result) {
        // Only code 1 caches, mapping the host of rawUrl to the host of requestUrl; saveHostCache
        // skips the pair when both are equal. A -2, which tryRouterAt sends when it gives up,
        // still counts as usable.
        if (code == 1) {
            saveHostCache(storage.extractHost(result.rawUrl), storage.extractHost(result.requestUrl));
        }
        return code == 1 || code == -2;
    }

    /**
     * 分割 url + 组合 $host 与 $url
     *
     * @param url  链接
     * @param host 待替换的 host
     * @return 替换过 host 的 url
     */
    final String replaceHost(String url, final String host) {
        if (!isEmpty(host) && !isEmpty(url)){
            final String mHost = storage.extractHost(url);
            final int index = url.indexOf(mHost);
            if (index > 0){
                url = url.substring(0, index) + host + url.substring(index + mHost.length());
            }
        }
        return url;
    }

    /**
     * 延迟 options.intervalMillis 后重新路由请求
     *
     * @param httpDnsLevel    请求级别
     * @param url             请求的 URL
     * @param options         请求内容
     * @param info            Host 信息
     * @param traceId         标识本次请求链的唯一 ID
     * @param cb              请求的回调
     */
    final void scheduleRetry(final int httpDnsLevel,
                             final String url,
                             final HttpRequestOptions options,
                             final HostInfo info,
                             final String traceId,
                             final ResponseCallback cb) {
        // storage.scheduleBack runs the retry after options.intervalMillis, and it re-enters
        // routeRequest with the same level, URL, host info and trace id.
        SdkHost.BackListener backCallback = new RouterBackCallback(this, httpDnsLevel, url, options, info, traceId, cb);
        delayRouterRetry(backCallback, options.intervalMillis);
    }

    /**
     * 执行 L2 （采用 router 接口请求）
     *
     * @param options 请求内容
     * @param info    Host 信息
     * @param traceId 标识本次请求链的唯一 ID
     * @param cb      请求的回调
     */
    final void fallbackToRouter(final HttpRequestOptions options,
                                final HostInfo info,
                                final String traceId,
                                final ResponseCallback cb) {
        HttpResult result;
        String statusMessage;
        // With fallbackEnabled false the chain ends here with -1 "no need request router".
        if (options.fallbackEnabled) {
            // 允许请求 router
            DebugLog.logInfo("doL2 2");
            // The request's own router URLs take precedence, and the static routerDomains are the
            // fallback. Both start at index 0, and tryRouterAt walks the rest. A null info skips
            // both and ends with -1 "no router url".
            if (info != null && info.routerUrls != null && info.routerUrls.size() > 0) {
                tryRouterAt(0, info.mainHost, info.routerUrls, options, traceId, cb);
                return;
            } else if (info != null && routerDomains.size() > 0) {
                tryRouterAt(0, info.mainHost, routerDomains, options, traceId, cb);
                return;
            }
            // 没有可用的 router 列表
            result = new HttpResult();
            statusMessage = "no router url";
        } else {
            result = new HttpResult();
            statusMessage = "no need request router";
        }

        notifyCallback(cb, -1, statusMessage, result);

    }

    /**
     * 执行请求
     *
     * @param rawUrl  请求链接
     * @param options 请求参数
     * @param cb      请求回调
     * @param request 请求引擎
     */
    final void doRealRequest(final String rawUrl,
                             final HttpRequestOptions options,
                             final ResponseCallback cb,
                             final Requester request) {
        // A missing requester ends the chain at once with -1, which happens when doRequestWith
        // runs before startRequest.
        if (request == null) {
            notifyCallback(cb, -1, "request impl is empty", new HttpResult());
            return;
        }

        // The start time is taken before the send so that TimingCallback can time the round trip.
        long reqStart = System.currentTimeMillis();
        request.send(rawUrl, options, new TimingCallback(this, reqStart, rawUrl, options, cb));
    }

    /**
     * 根据 host 获取缓存信息
     *
     * @param host 代表某一 bgp 域名的字符串
     * @return CacheHostEntry 信息
     */
    private CacheHostEntry getCachedHostEntry(final String host) {
        // Loads lazily: a host not in memory is read through storage.getTrackedValue and, if
        // something is stored, parsed into a CacheHostEntry and kept. With nothing stored it
        // returns null, and the next call reads storage again.
        Map<String, CacheHostEntry> container = hostEntryCache;
        if (!container.containsKey(host)) {
            String jsonStr = storage.getTrackedValue(host);
            DebugLog.logInfo("jsonStr:" + jsonStr);
            if (!isEmpty(jsonStr)) {
                final Map<String, String> fromJsonCacheList = storage.parseJsonToMap(jsonStr);
                final CacheHostEntry cacheHostEntry = new CacheHostEntry();
                cacheHostEntry.fromMap(fromJsonCacheList);
                container.put(host, cacheHostEntry);
            }
        } else {
            DebugLog.logInfo("contain:" + host);
        }

        return container.get(host);
    }

    final void saveRouterTimestamp(final String host) {
        // The value is epoch seconds followed by "true", under key "router_" + host.
        // isRouterNullRecent reads it back with the same prefix.
        long nowSec = System.currentTimeMillis() / 1000;
        final StringBuilder value = new StringBuilder();
        value.append(nowSec);
        value.append("true");

        storage.putPreference("router_" + host, value.toString());
    }

    /**
     * Tells whether a router call for this main host returned an empty list within the last 3
     * hours.
     */
    private boolean isRouterNullRecent(String routerKey) {
        try {
            String routerNull = storage.getPreference("router_" + routerKey);
            // Requiring length >= 14 fits 10 digits of seconds plus "true". Shorter, unparsable or
            // otherwise malformed values, and any exception, all yield false.
            if (!TextUtils.isEmpty(routerNull) && routerNull.length() >= 14) {
                long timestamp = Long.parseLong(routerNull.substring(0, 10));
                String flag = routerNull.substring(10, routerNull.length());
                if (flag.equals("true") && timestamp > 0) {
                    long nowSec = System.currentTimeMillis() / 1000;
                    // 3 * 3600 = 10800 seconds: a value saved at T holds until T + 10799 and
                    // lapses at T + 10800.
                    if (timestamp + 3 * 3600 > nowSec) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * 对 specialHosts 中的域名，错误码加 10000
     *
     * @param httpDnsLevel 请求的级别
     * @return 修正过的级别
     */
    private int adjustErrorCode(final int httpDnsLevel) {
        // For example, API_BGP_ERROR 1114 becomes 11114 for a listed host.
        if (!TextUtils.isEmpty(currentHost) && specialHosts.contains(currentHost)) {
            return httpDnsLevel + 10000;
        }
        return httpDnsLevel;
    }

    final boolean isEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    public static String getErrorMessage(int key) {
        return errorMessages.get(key);
    }

    private String encodeParams(HashMap<String, String> params) {
        return storage.mapToJson(params);
    }

    /**
     * 添加常用参数，用户上报（共 11 个）
     *
     * @param params 参数容器
     * @return 添加过常用参数的Map
     */
    private Map<String, String> addCommonParams(Map<String, String> params) {
        // Puts up to 11 fields read from storage.getFnInfoValue into the same map and returns it.
        // A null map comes back as null.
        if (params == null) {
            return null;
        }

        putParam(params, "fngid");
        putParam(params, "fnpid");
        putParam(params, "cid");
        putParam(params, "aid");
        putParam(params, "oid");
        putParam(params, "rid");
        putParam(params, "deviceType");
        putParam(params, "sdkVersion");
        putParam(params, "operatorName");
        putParam(params, "screen");
        putParam(params, "phoneBrand");

        return params;
    }

    /**
     * 根据代码，选择合适的路由
     *
     * @param code    请求级别
     * @param url     当前请求的 URL
     * @param options 请求参数
     * @param info    Host 信息
     * @param traceId 标识本次请求链的唯一 ID
     * @param cb      请求的回调
     */
    final void routeRequest(final int code,
                            final String url,
                            final HttpRequestOptions options,
                            final HostInfo info,
                            final String traceId,
                            final ResponseCallback cb) {
        // Level 0 comes from startRequest and later levels from RouterBackCallback. The reply goes
        // to RetryCallback together with the level, URL, host info and trace id, and the send uses
        // requestImpl.
        ResponseCallback callback = new RetryCallback(this, cb, code, options, url, info, traceId);
        doRequestWith(url, options, callback);
    }

    /**
     * 错误上报
     *
     * @param level    错误码
     * @param url      当前请求的 URL
     * @param traceId  标识本次请求链的唯一 ID
     * @param result   请求结果
     */
    final void reportError(final int level,
                           final String url,
                           final String traceId,
                           final HttpResult result) {
        // Nothing is built or sent unless storage.isDebugMode() is true.
        if (!storage.isDebugMode()) {
            DebugLog.logInfo("== haiwai plat no need log ==");
            return;
        }

        // Writes into the caller's result, so an httpCode of 0 stays -1 after the report.
        if (result.httpCode == 0) {
            result.httpCode = -1;
        }
        // 解析错误信息
        String exceptionMsg;
        // expt carries the exception's message when there is one, else result.msg.
        if (result.exception == null) {
            exceptionMsg = result.msg;
        } else {
            exceptionMsg = result.exception.getMessage();
        }

        Map<String, String> keyValues = new HashMap<>();
        // An API_ERROR report uses plain keys, and its map becomes commonParams. Reports of other
        // levels send commonParams plus r_ keys, so they carry the first request's context.
        if (level == API_ERROR) {
            keyValues.put("code", result.httpCode + "");
            keyValues.put("msg", getErrorMessage(level));
            keyValues.put("url", url);
            String mainHost = storage.extractHost(url);
            keyValues.put("main_domain", mainHost);
            keyValues.put("time", "" + result.time);
            keyValues.put("expt", exceptionMsg);
            keyValues.put("response", result.data);

            commonParams = (HashMap<String, String>) keyValues;
        } else {
            if (commonParams != null) {
                keyValues.putAll(commonParams);     // 添加缓存内容
            }
            keyValues.put("r_code", result.httpCode + "");
            keyValues.put("r_msg", getErrorMessage(level));
            keyValues.put("r_url", url);
            String mainHost = storage.extractHost(url);
            keyValues.put("r_domain", mainHost);
            keyValues.put("r_time", "" + result.time);
            keyValues.put("r_expt", exceptionMsg);
            keyValues.put("r_response", result.data);
        }
        // The caller's trace id wins. Otherwise the instance id is used, created as current millis
        // plus 17 random letters if it is still empty.
        if (TextUtils.isEmpty(traceId)) {
            if (TextUtils.isEmpty(this.traceId)) {
                this.traceId = System.currentTimeMillis() + RandomUtil.randomLetters(17);
            }
            keyValues.put("trace_id", this.traceId);
        } else {
            keyValues.put("trace_id", traceId);
        }

        // exception_code here and the code header below both carry the adjusted level.
        keyValues.put("exception_code", adjustErrorCode(level) + "");
        keyValues.put("sdk_version", storage.getFnInfoValue("fnsdkVersion"));
        String useTime = "-1";
        if (startTime > 0) {
            useTime = "" + (System.currentTimeMillis() - startTime);
        }

        keyValues.put("use_time", useTime);

        // The whole map is encoded as JSON and travels in the code_msg header.
        String uploadMsg = encodeParams((HashMap<String, String>) keyValues);
        DebugLog.logInfo("上报的错误信息：" + uploadMsg);

        // 构建上报请求
        HttpRequestOptions requestOptions = new HttpRequestOptions();
        requestOptions.method = "POST";
        requestOptions.host = isEmpty(apmUrl) ? "https://apm.example/api/apm/YOUR_APM_ID" : apmUrl;
        Map<String, String> headers = new HashMap<>();
        String uid = storage.getUid();
        // Missing uid and server_id are sent as "0".
        if (isEmpty(uid)) {
            uid = "0";
        }
        String serverId = !TextUtils.isEmpty(storage.getServerId()) ? storage.getServerId() : "0";
        headers.put("server_id", serverId);
        headers.put("uid", uid);
        headers.put("log_time", "" + storage.currentTimeMillis());
        headers.put("code", "" + adjustErrorCode(level));
        headers.put("code_msg", uploadMsg);
        headers.put("did", storage.readChannelEnvField("deviceId"));
        headers.put("device", "android");
        headers.put("device_name", storage.readChannelEnvField("deviceName"));
        headers.put("game_version", storage.readChannelEnvField("appVer"));
        headers.put("pkg", storage.readChannelEnvField("pkg"));
        headers.put("os", "android");
        headers.put("os_version", storage.readChannelEnvField("osVer"));
        headers.put("Mno", storage.readChannelEnvField("operatorName"));
        headers.put("Nm", storage.readChannelEnvField("networkName"));
        String channel = "";
        // channel is fnchannel when it is set, else fnptag.
        if (TextUtils.isEmpty(storage.readChannelEnvField("fnchannel"))) {
            channel = storage.readChannelEnvField("fnptag");
        } else {
            channel = storage.readChannelEnvField("fnchannel");
        }
        headers.put("channel", channel);
        headers.put("geo", "");
        addCommonParams(headers);
        requestOptions.headers = headers;

        // The report goes through doRequest with a fresh HttpRequester and a NoopCallback, so its
        // reply does not reach the request chain.
        doRequest(requestOptions.host, requestOptions, new NoopCallback(this), new HttpRequester());
    }

    /**
     * 尝试取某个地址请求，若请求失败则递增选择下一个 URL 继续请求，直到请求成功或者全部请求失败
     *
     * @param index   list 的索引
     * @param routers router url list
     * @param options 请求参数
     * @param traceId 标识本次请求链的唯一 ID
     * @param cb      回调接口
     */
    final void tryRouterAt(final int index,
                           final String host,
                           final List<String> routers,
                           final HttpRequestOptions options,
                           final String traceId,
                           final ResponseCallback cb) {
        HttpResult result;
        String errMsg;
        // A null list ends the walk with -2 "no router url".
        if (routers == null) {
            result = new HttpResult();
            errMsg = "no router url";
        } else {
            DebugLog.logInfo(index + "router 域名的个数：" + routers.size() + " paramurl:" + options.host);
            // An index past the end means every router failed, and the walk ends with -2.
            if (index < routers.size()) {
                String routerUrl = routers.get(index);
                // This check is keyed by the main host, which RouterRequestCallback records on an
                // empty list. While it is set, every router of that host is skipped with a
                // ROUTER_BACK_NULL_DNS report and -2, without sending.
                if (isRouterNullRecent(host)) {
                    final HttpResult httpResult = new HttpResult();
                    httpResult.httpCode = -1;
                    httpResult.msg = "back list is null for 3 hour ago";
                    httpResult.time = 0;
                    httpResult.rawUrl = options.host;
                    httpResult.requestUrl = routerUrl;
                    DebugLog.logInfo("log router null key:router" + options.host);
                    reportError(ROUTER_BACK_NULL_DNS, routerUrl, traceId, httpResult);
                    notifyCallback(cb, -2, "back list is null for 3 hour ago", new HttpResult());
                } else {
                    DebugLog.logInfo("no log router null key:router" + ROUTER_BACK_NULL_DNS);
                    // The callback keeps index and routers. On failure it calls tryRouterAt(index
                    // + 1), so routers are tried one at a time, in list order.
                    RouterCallback callback = new RouterRequestCallback(this, traceId, options, cb, host, index, routers);
                    // The first try of each router goes to its own host: isRouter is false and ip
                    // is empty.
                    requestRouter(false, routerUrl, "", host, callback);
                }
                return;
            }
            result = new HttpResult();
            errMsg = "request all router url err";
        }
        notifyCallback(cb, -2, errMsg, result);
    }

    /**
     * 提交异步任务
     *
     * @param callback 异步回调任务
     */
    private void submitAsync(SdkHost.DoneCallback callback) {
        storage.runInBackground(callback);
    }

    final void routeWithCache(HttpRequestOptions options, HostInfo hostInfo, String traceId, ResponseCallback callback) {
        DebugLog.logInfo("执行 L1");
        // L1 runs only when httpDnsEnabled is set and the host info has a bgpHost. Otherwise the
        // request goes straight to the router level.
        if (options.httpDnsEnabled && hostInfo != null && !isEmpty(hostInfo.bgpHost)) {
            // 替换 BGP Host进行访问
            final String bgpUrl = replaceHost(options.host, hostInfo.bgpHost);
            ResponseCallback callbackAPI = new ApiFallbackCallback(this, traceId, callback, options, hostInfo);
            doRequestWith(bgpUrl, options, callbackAPI);
        } else {
            fallbackToRouter(options, hostInfo, traceId, callback);
        }
    }

    final void doRequestWith(String newUrl, HttpRequestOptions options, ResponseCallback callback) {
        doRequest(newUrl,
                options,
                callback,
                requestImpl);
    }

    final void saveHostInfo(final HostInfo info) {
        DebugLog.logInfo("保存的host: " + info.mainHost + " hostInfo:" + info.toString());
        // Keyed by mainHost, replacing any earlier info for that host.
        hostInfoCache.put(info.mainHost, info);
    }

    final HostInfo getHostInfo(String host) {
        return hostInfoCache.get(host);
    }

    final void delayRouterRetry(SdkHost.BackListener backCallback, long interval) {
        storage.scheduleBack(backCallback, interval);
    }

    final void notifyCallback(ResponseCallback cb, int code, String msg, HttpResult result) {
        // A null callback silently drops the result.
        if (cb != null) {
            cb.onResponse(code, msg, result);
        }
    }

    final void startRequest(final HttpRequestOptions options, final ResponseCallback cb, Requester request) {
        // Each call starts a new chain: a fresh trace id of millis plus 17 random letters, a new
        // startTime and a new requester.
        traceId = System.currentTimeMillis() + RandomUtil.randomLetters(17);
        startTime = System.currentTimeMillis();
        this.requestImpl = request;
        // Null options or an empty host answer -1, after the fields above are already overwritten.
        if (options == null) {
            notifyCallback(cb, -1, "param is null", new HttpResult());
        } else if (isEmpty(options.host)) {
            notifyCallback(cb, -1, "url is empty", new HttpResult());
        } else {
            final String curUrl = options.host;
            currentHost = storage.extractHost(curUrl);
            HostInfo hostInfo = getHostInfo(currentHost);
            // An unknown host gets a HostInfo with only mainHost. Later levels then skip the BGP
            // step and fall back to routerDomains.
            if (hostInfo == null) {
                hostInfo = new HostInfo();
                hostInfo.mainHost = currentHost;
            }
            String newUrl = curUrl;
            // With cacheEnabled, a valid cached host replaces the main host. A miss yields "",
            // which leaves the URL unchanged.
            if (options.cacheEnabled) {
                final String sdkHost = getValidHost(currentHost);
                // 使用缓存中可用的 host
                newUrl = replaceHost(options.host, sdkHost);
            }
            routeRequest(0, newUrl, options, hostInfo, traceId, cb);
        }
    }

    final void clearHostCache(final String mHost) {
        // Clears the memory entry, the persisted stat and dcDuration, so the next saveHostCache
        // keeps the entry's own invalidTime until a probe sets a new one.
        hostEntryCache.remove(mHost);
        storage.clearStat(mHost);
        dcDuration = -1L;
    }

    /**
     * 存储 host 的缓存数据
     *
     * @param mHost     host
     * @param cacheHost cacheHost
     */
    final void saveHostCache(final String mHost, final String cacheHost) {
        // Nothing is stored when the request went to the main host itself.
        if (mHost.equals(cacheHost)) {
            DebugLog.logInfo("mainHost equals validHost no need cache");
            return;
        }
        // 更新缓存内容
        CacheHostEntry entry = getCachedHostEntry(mHost);
        if (entry == null) {
            entry = new CacheHostEntry();
        }

        // 缓存已失效时重置首次保存时间
        if (!entry.isValid(storage.currentTimeSeconds())) {
            entry.firstSaveDate = storage.currentTimeSeconds();
        }

        entry.mainHost = mHost;
        entry.cacheHost = cacheHost;
        // 更新存活时间
        if (dcDuration > 0) {
            entry.invalidTime = dcDuration;
        }

        // 更新 map
        hostEntryCache.put(entry.mainHost, entry);
        Map<String, String> cacheList = entry.toMap();
        String jsonStr = storage.mapToJson(cacheList);
        DebugLog.logInfo("save jsonStr:" + jsonStr);
        // Persisted under the main host, the same key that getCachedHostEntry reads back.
        storage.trackEvent(entry.mainHost, jsonStr);
    }

    /**
     * 获取可用 host
     *
     * @param host host
     * @return host
     */
    String getValidHost(final String host) {
        DebugLog.logInfo("host:" + host);
        CacheHostEntry cacheHostEntry = getCachedHostEntry(host);
        DebugLog.logInfo("cacheHostEntry:" + (cacheHostEntry != null ? cacheHostEntry.toString() + " isValid:"+cacheHostEntry.isValid(storage.currentTimeSeconds()) : "cacheHostEntry is null"));
        // Returns "" on a miss or an expired entry, so callers that feed it to replaceHost keep
        // the original URL.
        if (cacheHostEntry != null && cacheHostEntry.isValid(storage.currentTimeSeconds())) {
            return cacheHostEntry.cacheHost;
        }
        return "";
    }

    /**
     * Result of a probeDomains round. It carries true with the first host that answered, or false
     * once all probes failed; urlHost is that probe's /noc.txt URL.
     */
    interface HostCallback {
        void onCheck(boolean result, String requestHost, String urlHost, HttpResult httpResult);
    }

    /**
     * 处理 Router 处理情况
     */
    interface RouterCallback {
        void onResult(boolean result, String url, HttpResult httpResult);
        void onRouterList(boolean result, String url, List<String> list, HttpResult httpResult);
    }

}
