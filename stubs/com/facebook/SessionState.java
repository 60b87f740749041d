/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 */
package com.facebook;

public enum SessionState {
	/** Made, not yet opened. */
	CREATED,
	/** Signed in. */
	OPENED,
	/** Signed in, and new permissions were granted. */
	OPENED_TOKEN_UPDATED,
	/** Closed. */
	CLOSED
}
