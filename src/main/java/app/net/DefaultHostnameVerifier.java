/*
 * Hands every hostname check to HttpsURLConnection's default verifier. The default is read anew at
 * each call, so a later change to it takes effect here.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
    DefaultHostnameVerifier(HttpRequester requester) {
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
