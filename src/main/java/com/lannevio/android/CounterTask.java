/*
 * Timer task that adds one to the shared counter field of its NotifyService each time the timer
 * fires.
 */
package com.lannevio.android;

import java.util.TimerTask;

final class CounterTask extends TimerTask
{
  final NotifyService service;

  CounterTask(NotifyService service)
  {
    this.service = service;
  }

  public final void run()
  {
    this.service.counter++;
  }
}
