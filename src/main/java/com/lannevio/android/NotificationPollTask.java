/*
 * A timer task whose every run, on the Timer's thread, passes the held service to
 * TTService.checkNotifications.
 */
package com.lannevio.android;

import java.util.TimerTask;

final class NotificationPollTask extends TimerTask
{
	final TTService service;
	
	NotificationPollTask(TTService ttservice) {
		service = ttservice;
	}
	
	@Override
    public final void run()
    {
        TTService.checkNotifications(service);
    }
}
