/*
 * Looks up the platform's default TrustManagerFactory algorithm, initializes the factory with the
 * given key store, and keeps the first X509 trust manager it offers. The three X509TrustManager
 * methods forward unchanged to that delegate, so every trust decision and every
 * CertificateException comes from the platform implementation.
 */
package com.elnetec.uem.core;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's X509 trust manager over the given key store, or over the system's trusted
 * certificates when the key store is null.
 */
class SystemTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    SystemTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // getInstance can throw NoSuchAlgorithmException and init can throw KeyStoreException;
        // both reach the caller.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                // The first X509 manager wins; any others are ignored.
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            // Reported as NoSuchAlgorithmException, so callers need to handle only the two
            // declared exception types.
            throw new NoSuchAlgorithmException("no X509 trust manager");
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
