/*
 * Server certificate check that reports a leaf certificate outside its validity dates without
 * rejecting it, then runs the full chain through the platform's default X509 trust manager, whose
 * CertificateException decides the outcome. ImageLoader4 installs it for HTTPS image and page
 * downloads.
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

final class PermissiveTrustManager implements X509TrustManager {

    public PermissiveTrustManager() {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) {

    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String s) throws CertificateException {
        if (x509CertificateArr != null) {
            try {
                x509CertificateArr[0].checkValidity();
            } catch (CertificateExpiredException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.adType = AdTypes.AdFormat.BANNER;
                errorBuilder.operation = "trustAllHosts";
                errorBuilder.certificate = x509CertificateArr[0];
                errorBuilder.build().send();
            } catch (CertificateNotYetValidException e2) {
                e2.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e2);
                errorBuilder.adType = AdTypes.AdFormat.BANNER;
                errorBuilder.operation = "trustAllHosts";
                errorBuilder.certificate = x509CertificateArr[0];
                errorBuilder.build().send();
            }
        }
        // The chain must still pass the platform's own verification
        systemTrustManager().checkServerTrusted(x509CertificateArr, s);
    }

    /**
     * Looked up on every check. A null KeyStore makes the factory use the platform's default
     * certificate store, and the first X509TrustManager found is returned. Setup errors, or
     * finding no X509 manager, become a CertificateException.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
