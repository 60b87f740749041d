/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served by any registry as a plain
 * jar and signs in against Facebook's servers. Written from the app's callers; no network.
 * The signed-in Facebook user.
 */
package com.facebook.model;

public class GraphUser {

	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
