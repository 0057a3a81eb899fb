/*
 * Builds a TLS SSLContext whose trust managers accept only server chains that lead to the one
 * X.509 certificate read from the raw resource cert. The certificate goes into an empty in-memory
 * key store of the default type, and that store initialises a TrustManagerFactory. No key managers
 * are passed, so the context presents no client certificate. Any failure is thrown to the caller.
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ContextSSL {
    public SSLContext set(Context c) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf= CertificateFactory.getInstance("X.509");
        InputStream caInput=c.getResources().openRawResource(R.raw.cert);
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        KeyStore keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty store, which is needed before
        // an entry can be added.
        keyStore.load(null,null);
        keyStore.setCertificateEntry("ca",ca);
        TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sslContext=SSLContext.getInstance("TLS");
        sslContext.init(null,tmf.getTrustManagers(),null);
        return sslContext;
    }
}
