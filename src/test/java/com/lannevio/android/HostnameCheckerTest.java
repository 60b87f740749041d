package com.lannevio.android;

import static org.junit.Assert.assertEquals;

import com.squareup.hostname.HostnameChecker;

import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLSession;

import org.junit.Test;

/** The host name check against a certificate's DNS names, or its CN when it has none. */
public class HostnameCheckerTest {

	/** An SSL session whose peer shows the certificate in src/test/resources/hostname/NAME.pem. */
	private static SSLSession session(String name) throws Exception {
		Certificate certificate = CertificateFactory.getInstance("X.509")
				.generateCertificate(HostnameCheckerTest.class.getResourceAsStream("/hostname/" + name + ".pem"));
		return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] { SSLSession.class },
				(proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[] { certificate } : null);
	}

	private static String verified(SSLSession session, String... hosts) {
		StringBuilder out = new StringBuilder();
		for (String host : hosts) {
			out.append(host).append('=').append(HostnameChecker.instance.verify(host, session)).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void dnsNamesWinOverCnAndWildcardsCoverOneLabel() throws Exception {
		// dns.pem: SAN dns:*.example.com, dns:shop.example.org; subject CN=cn.example.net
		assertEquals("www.example.com=true example.com=true SHOP.Example.org=true a.b.example.com=false example.com.evil.net=false"
				+ " example.org=false cn.example.net=false", verified(session("dns"), "www.example.com", "example.com",
						"SHOP.Example.org", "a.b.example.com", "example.com.evil.net", "example.org", "cn.example.net"));
		// cn.pem: no SAN; subject CN=*.example.net, O="Example, Inc.", CN=ca.example.org (most specific first)
		assertEquals("www.example.net=true a.b.example.net=false ca.example.org=false www.example.com=false",
				verified(session("cn"), "www.example.net", "a.b.example.net", "ca.example.org", "www.example.com"));
	}
}
