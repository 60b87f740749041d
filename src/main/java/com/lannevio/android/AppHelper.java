/*
 * Holds the three server endpoint URLs and an enabled flag. When the lannevio.server system
 * property is set, its value replaces the scheme and host while each path stays the same.
 */
package com.lannevio.android;

public final class AppHelper
{
	public String appUrl = "https://client.example/app/app5.php";
	public String userUrl = "https://client.example/app/user4.php";
	public String notificationUrl = "https://client.example/notification.php";
	public Boolean enabled = false;
	
	public AppHelper()
	{
		// -Dlannevio.server=http://127.0.0.1:8099 points the app at the server stand-in (stubs/appserver)
		String server = System.getProperty("lannevio.server");
		// Paths are appended verbatim, so a property value ending in a slash produces a doubled
		// slash.
		if (server != null)
		{
			appUrl = server + "/app/app5.php";
			userUrl = server + "/app/user4.php";
			notificationUrl = server + "/notification.php";
		}
	}
}
