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

  public ServiceBinder(LocationService paramLocationService)
  {
    this.service = paramLocationService;
  }

  public final LocationService getService()
  {
    return this.service;
  }
}
