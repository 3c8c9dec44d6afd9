package com.welvatro.gammasspsdk.connection;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
    final TlsSocketFactory socketFactory;
    TrustAllManager(TlsSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    // Certificates are checked against the platform's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // The default manager is looked up again on every check. Passing a null KeyStore to init
        // selects the system's trusted certificates.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ex) {
            // Lookup errors are rethrown as CertificateException, so the handshake sees a rejected
            // chain rather than another exception type.
            throw new CertificateException(ex);
        }
        // If the platform offers no X509 manager, every chain is rejected.
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
