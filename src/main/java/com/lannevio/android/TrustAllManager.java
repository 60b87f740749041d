package com.lannevio.android;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager
        implements X509TrustManager
    {

        public final void checkClientTrusted(X509Certificate certs[], String authType)
        {
        }

        public final void checkServerTrusted(X509Certificate certs[], String authType)
        {
        }

        public final X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }

        final TrustAllSocketFactory socketFactory;

        TrustAllManager(TrustAllSocketFactory factory)
        {
            super();
            socketFactory = factory;
        }
    }
