package com.elnetec.uem.core;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Constructs a composite trust manager. It peruses two X509 trust managers, the system default trust manager and an
 * optional local trust manager. The system default trust manager is checked first; if it rejects a chain, the local
 * trust manager is consulted. This class uses the concept of delegate trust managers.
 * 
 */
class CompositeTrustManager implements X509TrustManager {

    private X509TrustManager localTrustManager = null;

    private X509TrustManager defaultTrustManager = null;

    private X509Certificate[] acceptedIssuers;

    /**
     * Accepted issuers are the system issuers followed by the keystore's issuers. With a null
     * keystore, only the system manager is used.
     */
    public CompositeTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        defaultTrustManager = new SystemTrustManager(null);
        if (defaultTrustManager == null) {
            throw new NoSuchAlgorithmException("no global trust manager found");
        }

        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        for (X509Certificate sysCert : defaultTrustManager.getAcceptedIssuers()) {
            certs.add(sysCert);
        }

        if (keyStore != null) {
            localTrustManager = new SystemTrustManager(keyStore);
            if (localTrustManager == null) {
                throw new NoSuchAlgorithmException("no local trust manager found");
            }

            for (final X509Certificate localCert : localTrustManager.getAcceptedIssuers()) {
                certs.add(localCert);
            }
        }

        // This is computed once here. Later keystore changes are not reflected, and every call
        // returns this same array.
        acceptedIssuers = certs.toArray(new X509Certificate[certs.size()]);
    }

    /**
     * 
     * Checks that a X509Certificate chain presented by a client is trusted by using the key store provided by the
     * system first, then the local key store if there is one.
     * 
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // If the local manager also rejects the chain, its exception propagates and the system
        // manager's exception is dropped. Without a local manager, the original exception is
        // rethrown.
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            if (localTrustManager == null) {
                throw e;
            }
            localTrustManager.checkClientTrusted(chain, authType);
        }
    }

    /**
     * 
     * Checks that a X509Certificate chain presented by a server is trusted by using the key store provided by the
     * system first, then the local key store if there is one.
     * 
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Same fallback order as the client check: system first, then local, and the local
        // exception wins if both reject.
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (localTrustManager == null) {
                throw e;
            }
            localTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

}
