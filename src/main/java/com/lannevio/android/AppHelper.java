package com.lannevio.android;

public final class AppHelper
{
	public String appUrl = "https://client.example/app/app5.php";
	public String userUrl = "https://client.example/app/user4.php";
	public String notificationUrl = "https://client.example/notification.php";
	public Boolean enabled = false;
	
	public AppHelper()
	{
		
	}
}
