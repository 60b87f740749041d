package com.squareup.hostname;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.security.auth.x500.X500Principal;

/**
 * Reads attribute values out of a distinguished name in its RFC 2253 form. That form lists the
 * name components from the most specific one (the certificate's own CN) to the least specific,
 * the reverse of their order in the certificate.
 */
final class DistinguishedNameParser {

	private final String dn;
	private int pos;

	DistinguishedNameParser(final X500Principal principal) {
		this.dn = principal.getName(X500Principal.RFC2253);
	}

	/**
	 * Returns the value of the most specific attribute of the given type (e.g. "cn"), or null
	 * when the name has none.
	 */
	final String findMostSpecific(final String attributeType) {
		pos = 0;
		while (pos < dn.length()) {
			final int equals = dn.indexOf('=', pos);
			if (equals < 0) {
				return null;
			}
			final String type = dn.substring(pos, equals).trim();
			pos = equals + 1;
			final String value = readValue();
			if (type.equalsIgnoreCase(attributeType)) {
				return value;
			}
			pos++; // the ',', ';' or '+' that ends the value
		}
		return null;
	}

	/** Reads one value: "#hex" as it stands, or a plain or quoted string with its escapes undone. */
	private String readValue() {
		final int start = pos;
		if (pos < dn.length() && dn.charAt(pos) == '#') {
			while (pos < dn.length() && !isSeparator(dn.charAt(pos))) {
				pos++;
			}
			return dn.substring(start, pos);
		}
		final boolean quoted = pos < dn.length() && dn.charAt(pos) == '"';
		if (quoted) {
			pos++;
		}
		final StringBuilder value = new StringBuilder();
		while (pos < dn.length()) {
			final char c = dn.charAt(pos);
			if (quoted ? c == '"' : isSeparator(c)) {
				break;
			}
			if (c == '\\' && isHexPair(pos + 1)) {
				// a run of \XX pairs is the UTF-8 encoding of one or more characters
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while (pos < dn.length() && dn.charAt(pos) == '\\' && isHexPair(pos + 1)) {
					bytes.write(Integer.parseInt(dn.substring(pos + 1, pos + 3), 16));
					pos += 3;
				}
				value.append(new String(bytes.toByteArray(), Charset.forName("UTF-8")));
				continue;
			}
			if (c == '\\' && pos + 1 < dn.length()) {
				pos++;
			}
			value.append(dn.charAt(pos));
			pos++;
		}
		if (quoted) {
			pos++;
			while (pos < dn.length() && !isSeparator(dn.charAt(pos))) {
				pos++;
			}
		}
		return value.toString();
	}

	private boolean isHexPair(final int index) {
		return index + 1 < dn.length() && Character.digit(dn.charAt(index), 16) >= 0
				&& Character.digit(dn.charAt(index + 1), 16) >= 0;
	}

	private static boolean isSeparator(final char c) {
		return c == ',' || c == ';' || c == '+';
	}
}
