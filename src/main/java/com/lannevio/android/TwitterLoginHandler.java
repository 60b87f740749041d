/*
 * Holds a TWLogin reference; the byte argument is ignored and only forwards to the private
 * constructor.
 */
package com.lannevio.android;

final class TwitterLoginHandler
{
	final TWLogin login;
	
	private TwitterLoginHandler(TWLogin twLogin)
	{
		login = twLogin;
	}
	
	TwitterLoginHandler(TWLogin twLogin, byte ignored)
	{
		this(twLogin);
	}
}
