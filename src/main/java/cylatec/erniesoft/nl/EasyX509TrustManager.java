/*
 * Supplies an X509TrustManager whose server check builds the platform's default trust manager on
 * every call and hands the certificate chain to it.
 */
package cylatec.erniesoft.nl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {
    private X509Certificate[] acceptedIssuers = null;

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    // The server's certificate is checked as the system checks it: against the trusted CAs.
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA store.
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Algorithm or keystore setup failures are rethrown as CertificateException, so the
            // check fails instead of passing.
            throw new CertificateException(e);
        }
    }

    public void checkClientTrusted(javax.security.cert.X509Certificate[] chain, String authType)
            throws javax.security.cert.CertificateException {
    }


    public void checkServerTrusted(javax.security.cert.X509Certificate[] chain, String authType)
            throws javax.security.cert.CertificateException {

    }

}
