/*
 * Collects the replies of the parallel reachability probes that HostManager.probeDomains starts.
 * All callbacks of one round share one AtomicInteger and the manager's resolved flag. The first
 * successful probe sets resolved, reads dc_duration from the body and reports success with its
 * host. Once every probe has replied and none succeeded, the callback gets a failure carrying the
 * last reply.
 */
package app.net;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class DomainProbeCallback implements ResponseCallback {
    final HostManager manager;
    final AtomicInteger successCount;
    final String traceId;
    final HostManager.HostCallback callback;
    final String host;
    final HttpRequestOptions request;
    final List hosts;

    DomainProbeCallback(HostManager manager, AtomicInteger successCount, String traceId, HostManager.HostCallback callback,
                               String host, HttpRequestOptions request, List hosts) {
        this.manager = manager;
        this.successCount = successCount;
        this.traceId = traceId;
        this.callback = callback;
        this.host = host;
        this.request = request;
        this.hosts = hosts;
    }

    @Override
    public void onResponse(int action, String errMsg, HttpResult result) {
        // The count goes up before the branch, so successes and failures both advance toward
        // hosts.size().
        int size = successCount.incrementAndGet();
        if (action == 1) {
            // 请求成功
            manager.reportError(HostManager.ROUTER_LIST_SUCCESS, result.requestUrl, traceId, result);
            // probeDomains cleared resolved, so the first success claims it. Later successes fall
            // through to the count check, where the already-set flag suppresses a second onCheck.
            if (!manager.resolved) {
                manager.resolved = true;
                JsonAccessor json = new JsonObjectWrapper(result.data);
                if (json.hasKey("dc_duration")) {
                    // A missing key leaves the previous dcDuration untouched, and saveHostCache
                    // only applies values above zero.
                    manager.dcDuration = json.getLong("dc_duration");
                    // A negative dc_duration is replaced by 2 * 3600 = 7200.
                    if (manager.dcDuration < 0) {
                        manager.dcDuration = 2 * 3600L;
                    }
                }

                if (callback != null) {
                    callback.onCheck(true, host, request.host, result);
                }
                return;
            }
        } else {
            manager.reportError(HostManager.ROUTER_LIST_ERROR, result.requestUrl, traceId, result);
        }

        // With 3 hosts, the third reply brings size to 3 and runs the final check, whichever probe
        // it came from.
        if (size >= hosts.size()) {
            // 全部检测已返回
            if (!manager.resolved && callback != null) {
                // 并且全部测速无一返回正确
                callback.onCheck(false, host, request.host, result);
            }
        }
    }
}
