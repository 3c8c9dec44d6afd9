/*
 * Hostname verifier that forwards every check to the current default verifier of
 * HttpsURLConnection. It looks up that default at each call, so it follows later changes to it.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname,
                                final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
