/*
 * Apache SSLSocketFactory whose sockets come from its own TLS context, built with the platform's
 * default trust managers. The layered createSocket also checks the host name with the inherited
 * verifier.
 */
package com.lannevio.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory
        extends SSLSocketFactory
{
    SSLContext sslContext;
	
	public TrustAllSocketFactory(KeyStore trusted)
        throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        super(trusted);
        sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // context use its default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public final Socket createSocket()
        throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String s, int i, boolean flag)
        throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, s, i, flag);
        // The verifier throws an IOException when the certificate does not match host s, so a
        // mismatched socket is never returned.
        getHostnameVerifier().verify(s, (SSLSocket) sslSocket);
        return sslSocket;
    }
}
