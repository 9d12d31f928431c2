/*
 * Hostname verifier that ignores the hostname the connection passes in. It checks the TLS session
 * against the fixed host given at construction, using the platform default verifier, and logs only
 * when the owner's isTrustEnabled returns true.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.net.util.DebugLog;

class PinnedHostnameVerifier implements HostnameVerifier {
    final HttpRequester owner;
    final String host;

    PinnedHostnameVerifier(HttpRequester requester, String host) {
        this.owner = requester;
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        if (owner.isTrustEnabled()) {
            DebugLog.logInfo("RequestDefault verify hostname: " + hostname + " hhost:" + host);
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }
}
