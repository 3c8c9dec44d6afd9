package com.welvatro.gammasspsdk.connection;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * The field initializer runs before the constructor body, so the context exists when init is
     * called. getInstance can throw NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Sockets come from sslContext, not from the truststore given to super. Server checks
        // therefore go through TrustAllManager.
        TrustManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    public javax.net.ssl.SSLSocketFactory getSslSocketFactory()
    {
        return sslContext.getSocketFactory();
    }
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }


}
