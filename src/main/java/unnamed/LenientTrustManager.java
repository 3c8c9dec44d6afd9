/*
 * X509 trust manager used by ApiClient's HTTPS sender. For a server chain, it checks the leaf
 * certificate's validity dates and reports an expired or not-yet-valid leaf without rejecting it
 * at that step. It then passes the whole chain to the platform's default X509TrustManager, whose
 * verdict decides the handshake.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LenientTrustManager implements X509TrustManager {

    /**
     * Suffix for report tags, taken from the request's endpoint label, for example "CLICK".
     */
    final String tag;

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] chain,
                                         final String authType) {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain,
                                         final String authType) throws CertificateException {
        if (chain == null) {
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
            errorBuilder.tag = "checkServerTrusted3" + this.tag;
            errorBuilder.build().report();
            return;
        }
        try {
            // Only the leaf, chain[0], is date-checked here. A date error is reported and the flow
            // goes on to the platform check.
            chain[0].checkValidity();
        } catch (final CertificateExpiredException e) {
            e.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "checkServerTrusted1" + this.tag;
            errorBuilder.certificate = chain[0];
            errorBuilder.build().report();
        } catch (final CertificateNotYetValidException e) {
            e.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "checkServerTrusted2" + this.tag;
            errorBuilder.certificate = chain[0];
            errorBuilder.build().report();
        }
        // Chain and trust anchor validation is left to the platform trust manager
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Builds a default-algorithm TrustManagerFactory over the system trust store (the null
     * KeyStore) and returns its first X509TrustManager. A new one is built on every server check,
     * and factory errors are wrapped in CertificateException.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    LenientTrustManager(final String tag) {
        this.tag = tag;
    }
}
