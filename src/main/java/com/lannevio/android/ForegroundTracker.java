package com.lannevio.android;

public final class ForegroundTracker
{
	private static boolean enabled = true;
	
	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}
	
	public static boolean getEnabled() {
		return enabled;
	}
}
