/*
 * Resolves a host name to an IP through an HTTPDNS library that is reached only by reflection, so
 * this class compiles without it and falls back when it is absent. init configures the library's
 * shared resolver once per process. resolve registers a dynamic-proxy observer and starts an
 * asynchronous lookup, after which the observer reports the host and its first IP to the
 * PairCallback. A reflective failure reports the IP as "0" instead.
 */
package app.net.httpdns;

import app.net.SdkHost;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HttpDnsResolver {

    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to obtain it.
     */
    private final static HttpDnsResolver instance = new HttpDnsResolver();
    private volatile boolean initialized = false;

    private HttpDnsResolver() {
    }

    public static HttpDnsResolver getInstance() {
        return instance;
    }

    /**
     * The observer is set on the shared resolver before each lookup, so a later resolve call
     * replaces the observer of an earlier one; the second lookup argument is the current time in
     * milliseconds as a string.
     */
    public void resolve(Context context, String host, SdkHost.PairCallback callback) {
        try {
            Class resolveClazz = Class.forName("com.tencent.msdk.dns.MSDKDnsResolver");
            Method dnsResolverInstance = resolveClazz.getMethod("getInstance");
            Object dnsResolver = dnsResolverInstance.invoke(null);
            Class responseObserver = Class.forName("com.tencent.msdk.dns.HttpDnsResponseObserver");
            Method setHttpDnsResponseObserver = resolveClazz.getMethod("setHttpDnsResponseObserver", responseObserver);

            InvocationHandler handler = new DnsResponseHandler(host, callback);
            // The proxy implements the library's observer interface at run time and forwards every
            // call to DnsResponseHandler.invoke.
            Object proxy = Proxy.newProxyInstance(HttpDnsResolver.class.getClassLoader(),
                    new Class[]{responseObserver}, handler);
            setHttpDnsResponseObserver.invoke(dnsResolver, proxy);

            Method lookup = resolveClazz.getMethod("getAddrByNameAsync", String.class, String.class);
            lookup.invoke(dnsResolver, host, "" + System.currentTimeMillis());
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPair(host, "0");
            }
        }
    }

    /**
     * Runs the library's builder chain (id, server address, desHttp, key, log level 2,
     * timeoutMills 1000, a pre-lookup domain list), builds the config and passes it with the
     * context to the resolver's init.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the reflective calls, so a failure inside them is only printed
        // and later init calls return without retrying.
        initialized = true;
        try {
            Class dnsConfigBuilderClazz = Class.forName("com.tencent.msdk.dns.DnsConfig$Builder");
            Method dnsId = dnsConfigBuilderClazz.getMethod("dnsId", String.class);
            Method dnsIp = dnsConfigBuilderClazz.getMethod("dnsIp", String.class);
            Method desHttp = dnsConfigBuilderClazz.getMethod("desHttp");
            Method dnsKey = dnsConfigBuilderClazz.getMethod("dnsKey", String.class);
            Method logLevel = dnsConfigBuilderClazz.getMethod("logLevel", int.class);
            Method timeoutMills = dnsConfigBuilderClazz.getMethod("timeoutMills", int.class);
            Method preLookupDomains = dnsConfigBuilderClazz.getMethod("preLookupDomains", String[].class);
            Method build = dnsConfigBuilderClazz.getMethod("build");

            Class dnsConfigClazz = Class.forName("com.tencent.msdk.dns.DnsConfig");
            Class msdkResolverClazz = Class.forName("com.tencent.msdk.dns.MSDKDnsResolver");
            Method resolverInstance = msdkResolverClazz.getMethod("getInstance");
            Method resolverMethod = msdkResolverClazz.getMethod("init", Context.class, dnsConfigClazz);


            Object builder = dnsConfigBuilderClazz.newInstance();
            dnsId.invoke(builder, "YOUR_DNS_ID");
            dnsIp.invoke(builder, "119.29.29.98");
            desHttp.invoke(builder);
            dnsKey.invoke(builder, "YOUR_DNS_KEY");
            logLevel.invoke(builder, 2);
            timeoutMills.invoke(builder, 1000);
            // The String[] is wrapped in an Object[] so Method.invoke passes it as the single
            // array argument instead of spreading its elements as separate arguments.
            preLookupDomains.invoke(builder, new Object[]{new String[]{
                    "router.example"
            }});
            Object config = build.invoke(builder);

            Object dnsResolverInstance = resolverInstance.invoke(null);
            resolverMethod.invoke(dnsResolverInstance, context, config);
            Log.e("=====", "httpdns init");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class holding the host and callback of one resolve call.
     */
    class DnsResponseHandler implements InvocationHandler {

        private SdkHost.PairCallback callback;
        private String hostName;

        public DnsResponseHandler(String hostName, SdkHost.PairCallback callback) {
            this.callback = callback;
            this.hostName = hostName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if (args[2] == null) {
                    if (callback != null) {
                        callback.onPair(hostName, "0");
                    }
                    return null;
                }
                String[] res = args[2].toString().split(";");
                String bgpIp = "0";
                if (2 == res.length && !"0".equals(res[0])) {
                    bgpIp = res[0];
                }
                if (callback != null) {
                    callback.onPair(((String) args[1]), bgpIp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
