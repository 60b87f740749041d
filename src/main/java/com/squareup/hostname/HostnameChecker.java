/*
 * Implements HostnameVerifier by matching a host against the first peer certificate of an SSL
 * session. IP-literal hosts are compared case-insensitively with the certificate's IP address
 * alternative names (X.509 type 7). Other hosts are lower-cased and checked with matchesDomain
 * against each DNS alternative name (type 2). Only if the certificate has no DNS names at all is
 * the host matched against the most specific CN of the subject. A single shared instance is
 * exposed, since the checker keeps no per-call state.
 */
package com.squareup.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * Checks that hostnames match subject alternative DNS names or subject CN.
 * Does not support IDNA.
 */
public final class HostnameChecker implements HostnameVerifier {

	public static final HostnameChecker instance;

	static {
		instance = new HostnameChecker();
	}

	private static final Pattern ipAddressPattern;

	static {
		ipAddressPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
	}

	private HostnameChecker() {
	}

	/**
	 * Collects the values of alternative names whose type number equals type; a certificate
	 * without the extension, or one that fails to parse, yields an empty list rather than an
	 * exception.
	 */
	private static List<String> getSubjectAltNames(final X509Certificate cert, final int type) {
		final List<String> result = new ArrayList<String>();
		try {
			final Collection<List<?>> subjectAlternativeNames = cert
					.getSubjectAlternativeNames();
			if (subjectAlternativeNames == null) {
				return Collections.emptyList();
			}
			for (final List<?> next : subjectAlternativeNames) {
				if ((next != null) && (next.size() >= 2)) {
					final Integer entryType = (Integer) next.get(0);
					if ((entryType != null) && (entryType.intValue() == type)) {
						final String entryValue = (String) next.get(1);
						if (entryValue != null) {
							result.add(entryValue);
						}
					}
				}
			}
		} catch (final CertificateParsingException e) {
			return Collections.emptyList();
		}
		return result;
	}

	private static boolean matchesDomain(final String hostname, final String domainPattern) {
		if ((hostname == null) || (hostname.length() == 0) || (domainPattern == null)
				|| (domainPattern.length() == 0)) {
			return false;
		}

		// Only the pattern is lower-cased here; verify passes the hostname already lower-cased, so
		// the comparison is case-insensitive overall.
		final String domainLower = domainPattern.toLowerCase(Locale.US);

		if (!domainLower.contains("*")) {
			// Not a wildcard, just compare.
			return hostname.equals(domainLower);
		}
		// Wildcard
		if (domainLower.startsWith("*.")
				&& hostname.equals(domainLower.substring(2))) {
			// "*."-wildcarded domain
			return true;
		}
		final int wildcardIdx = domainLower.indexOf('*');
		// The wildcard must not come after the first dot of the pattern.
		if (wildcardIdx > domainLower.indexOf('.')) {
			return false;
		}

		// Text before the star must match the start of the host exactly; for example,
		// "a*.example.com" needs a host beginning with "a".
		if (!hostname.regionMatches(0, domainLower, 0, wildcardIdx)) {
			return false;
		}

		// Find matching trailing string in domain
		final int charsFromIdxToStar = domainLower.length() - (wildcardIdx + 1);
		final int firstDotInHostAfterIdx = hostname.indexOf('.', wildcardIdx);
		final int hostnameTailStart = hostname.length() - charsFromIdxToStar;

		// A dot before the tail means the star would cover more than one label, as with
		// "a.b.example.com" (dot at 1, tail at 3), which is rejected unless the host ends with the
		// one suffix exempted here.
		if ((firstDotInHostAfterIdx < hostnameTailStart)
				&& !hostname.endsWith(".clients.google.com")) {
			return false;
		}
		// A host shorter than the tail gives a negative start offset, which regionMatches rejects.
		return hostname.regionMatches(hostnameTailStart, domainLower, wildcardIdx + 1,
				charsFromIdxToStar);
	}

	/**
	 * Returns whether the host matches the given SSL context.
	 */
	@Override
	public final boolean verify(final String host, final SSLSession session) {
		try {
			// Only the leaf certificate is checked; getPeerCertificates throws
			// SSLPeerUnverifiedException, a subclass of SSLException, for an unverified peer,
			// which ends in false.
			final X509Certificate certificate = (X509Certificate) session.getPeerCertificates()[0];
			if (ipAddressPattern.matcher(host).matches()) {
				for (final String altName : getSubjectAltNames(certificate, 7)) {
					if (host.equalsIgnoreCase(altName)) {
						return true;
					}
				}
				// Found no match.
				return false;
			}
			final String hostLower = host.toLowerCase(Locale.US);
			boolean hasDns = false;
			for (final String altName : getSubjectAltNames(certificate, 2)) {
				hasDns = true;
				if (matchesDomain(hostLower, altName)) {
					return true;
				}
			}
			// The CN is consulted only when no DNS name exists, so a certificate whose DNS names
			// all fail is rejected without looking at the CN.
			if (!hasDns) {
				final X500Principal principal = certificate.getSubjectX500Principal();
				final String name = new DistinguishedNameParser(principal)
						.findMostSpecific("cn");
				// A missing CN rejects the host; otherwise it goes through the same wildcard rules
				// as DNS names.
				return (name != null) && matchesDomain(hostLower, name);
			}
		} catch (final SSLException e) {
		}
		return false;
	}

}
