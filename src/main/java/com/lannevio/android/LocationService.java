package com.lannevio.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service implements LocationListener {
	public static double longitude;
	public static double latitude;
	LocationManager locationManager = null;
	Location lastLocation = null;

	/**
	 * Binder returned to bound clients
	 */
	private final IBinder binder = new ServiceBinder(this);

	Boolean updatesRequested = false;

	/**
	 * @return the longitude
	 */
	public static double getLongitude() {
		return longitude;
	}

	/**
	 * @return the latitude
	 */
	public static double getLatitude() {
		return latitude;
	}

	/**
	 * Starts the location manager so that it gets updates from the providers
	 * (GPS and the network) as often as possible.
	 */
	public final void startUpdates() {
		if (!updatesRequested) {
			/*
			 * Starts listening for location updates given the specified
			 * criteria. We listen for both network and GPS updates with a
			 * minimum time of 0 seconds and a distance of 0 meters.
			 */

			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
			if (locationManager.getAllProviders().contains(
					LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, this);
			}
			Log.v("service", "resume");
			updatesRequested = true;
		}

	}

	/**
	 * Stops the location manager for the location service from getting updates.
	 */
	public final void stopUpdates() {
		locationManager.removeUpdates(this);
		updatesRequested = false;
	}

	/**
	 * Called when user's location changes
	 * 
	 * @param location
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.v("service", "update");
		lastLocation = location;
		location.getLatitude();
		location.getLongitude();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/*
	 * Called by the system when the service is first created. Do not call this
	 * method directly.
	 */
	@Override
	public void onCreate() {
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		startUpdates();
		Log.v("service", "create");
	}

	@Override
	public void onDestroy() {
		stopUpdates();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;

	}
}
