/*
 * A process-wide foreground flag kept in a static field; it stays true until setForeground changes
 * it.
 */
package com.lannevio.android;

public final class ForegroundTracker
{
	private static boolean foreground = true;
	
	public static void setForeground(boolean isForeground) {
		foreground = isForeground;
	}
	
	public static boolean isForeground() {
		return foreground;
	}
}
