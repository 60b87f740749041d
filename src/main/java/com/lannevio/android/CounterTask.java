/*
 * Timer task that adds one to the shared counter field of its NotifyService each time the timer
 * fires.
 */
package com.lannevio.android;

import java.util.TimerTask;

final class CounterTask extends TimerTask
{
  final NotifyService service;

  CounterTask(NotifyService paramNotifyService)
  {
    this.service = paramNotifyService;
  }

  public final void run()
  {
    NotifyService localNotifyService = this.service;
    localNotifyService.counter = (1L + localNotifyService.counter);
  }
}
