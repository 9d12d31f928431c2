/*
 * Turns the raw reply of a router request into RouterCallback calls. For action 1 it collects the
 * string entries of the body's list key and passes them, possibly none, to onRouterList. Any other
 * action, or a Throwable, becomes onResult. isRouter and the router URL are passed through
 * unchanged.
 */
package app.net;

import java.util.ArrayList;
import java.util.List;

class RouterResponseCallback implements ResponseCallback {
    final HostManager.RouterCallback callback;
    final boolean isRouter;
    final String url;

    RouterResponseCallback(HostManager manager, HostManager.RouterCallback callback, boolean isRouter, String url) {
        this.callback = callback;
        this.isRouter = isRouter;
        this.url = url;
    }

    @Override
    public void onResponse(int action, String errMsg, HttpResult result) {
        if (action == 1) {
            // Non-string entries are dropped. A missing or unparsable body gives an empty list,
            // which RouterRequestCallback handles as an empty router reply.
            final List<String> cachedList = new ArrayList<>();
            try {
                final JsonAccessor json = new JsonObjectWrapper(result.data);
                if (json.hasKey("list")) {
                    List<Object> list = json.getJsonList("list");
                    if (list != null && list.size() > 0) {
                        for (Object value : list) {
                            if (value instanceof String) {
                                cachedList.add((String) value);
                            }
                        }
                    }
                }

                if (callback != null) {
                    callback.onRouterList(isRouter, url, cachedList, result);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                if (callback != null) {
                    callback.onResult(isRouter, url, result);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(isRouter, url, result);
            }
        }
    }
}
