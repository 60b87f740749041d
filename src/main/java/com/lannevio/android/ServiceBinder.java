/*
 * Binder that holds a LocationService so whoever receives the binder can reach it through
 * getService.
 */
package com.lannevio.android;

import android.os.Binder;

public final class ServiceBinder
extends Binder
{
  final LocationService service;

  public ServiceBinder(LocationService service)
  {
    this.service = service;
  }

  public final LocationService getService()
  {
    return this.service;
  }
}
