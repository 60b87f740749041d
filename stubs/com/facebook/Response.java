/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * The callers read nothing from a response; it is handed to them beside the fetched user.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
