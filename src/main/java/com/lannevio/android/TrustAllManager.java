/*
 * X509 trust manager that hands every client check, server check and accepted-issuer lookup to the
 * platform's default trust manager, which throws CertificateException for a chain it rejects. It
 * also keeps the TrustAllSocketFactory it was built for.
 */
package com.lannevio.android;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager
        implements X509TrustManager
    {

        public final void checkClientTrusted(X509Certificate certs[], String authType)
            throws CertificateException
        {
            platformManager.checkClientTrusted(certs, authType);
        }

        public final void checkServerTrusted(X509Certificate certs[], String authType)
            throws CertificateException
        {
            platformManager.checkServerTrusted(certs, authType);
        }

        public final X509Certificate[] getAcceptedIssuers()
        {
            return platformManager.getAcceptedIssuers();
        }

        final TrustAllSocketFactory socketFactory;
        final X509TrustManager platformManager;

        TrustAllManager(TrustAllSocketFactory factory)
            throws KeyStoreException, NoSuchAlgorithmException
        {
            super();
            socketFactory = factory;
            // A null KeyStore makes the factory load the system's default trust store. The first
            // manager returned is cast to X509TrustManager, and the cast throws if it is another
            // kind.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            platformManager = (X509TrustManager) tmf.getTrustManagers()[0];
        }
    }
