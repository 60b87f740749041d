/*
 * Holds an FBLogin reference; the package constructor ignores its byte argument and forwards to
 * the private one.
 */
package com.lannevio.android;

final class FacebookLoginHandler
{
	final FBLogin login;
	
    private FacebookLoginHandler(FBLogin fbLogin)
    {
        login = fbLogin;
    }

    FacebookLoginHandler(FBLogin fbLogin, byte ignored)
    {
        this(fbLogin);
    }
}
