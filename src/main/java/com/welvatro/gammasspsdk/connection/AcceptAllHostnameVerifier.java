package com.welvatro.gammasspsdk.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname,final SSLSession session) {
        // This logs each host, then applies the platform's default hostname check, so mismatched
        // hosts still fail.
        System.out.println("Accept : "+hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
