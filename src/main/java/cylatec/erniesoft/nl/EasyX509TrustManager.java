package cylatec.erniesoft.nl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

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

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    public void checkClientTrusted(javax.security.cert.X509Certificate[] chain, String authType)
            throws javax.security.cert.CertificateException {
    }


    public void checkServerTrusted(javax.security.cert.X509Certificate[] chain, String authType)
            throws javax.security.cert.CertificateException {

    }

}
