/*
 * Wraps one Android location provider for a caller. registerLocationManager subscribes to that
 * provider, and each fix is copied into the caller's Location object, which is then passed to the
 * stored Observer. The same Location instance is changed in place and handed over on every update,
 * so the observer always sees one shared object. registerLocationManager must run first, because
 * unRegisterListener and getLastKnownLocation use the context and system service it stores.
 * getLastKnownLocation separately converts the system's cached fix for a named provider into a new
 * Location.
 */
package com.ps.screenmanager.util;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.ps.screenmanager.AppConstants;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GPSLocationManager extends Observable {
	private String provider;
	private LocationListener locationListener;
	private Location locationData;
	private LocationManager locationManager;
	private Context context;
	private Observer observer;

	public void registerLocationManager(Location location, Observer inObserver) {
		this.observer = inObserver;
		context = location.getContext();
		provider = location.getProvider();
		// Kept by reference; the listener writes every fix into this object.
		locationData = location;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		locationListener = new GPSLocationListener();

		// Updates are throttled by the minimum time and distance constants and keep arriving until
		// unRegisterListener is called.
		locationManager.requestLocationUpdates(provider, AppConstants.GPS_MIN_TIME, AppConstants.GPS_MIN_DISTANCE,
				locationListener);

	}

	public void unRegisterListener() {

		locationManager.removeUpdates(locationListener);
		Log.d("GPS unRegisterListener===", "GPS locationManager.removeUpdates");
	}

	public Location getLocationData() {
		return locationData;
	}

	public void setLocationData(Location locationData) {
		this.locationData = locationData;
	}

	public Location getLastKnownLocation(String locationProvider) {
		// Acquire a reference to the system Location Manager

		Log.d("The locaion provider", locationProvider);

		LocationManager lm = (LocationManager) context

		.getSystemService(Context.LOCATION_SERVICE);

		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);

		lm.getBestProvider(crit, true);

		List<String> providerlist = lm.getAllProviders();

		for (int i = 0; i < providerlist.size(); i++) {
			Log.d("The providers----------------", providerlist.get(i)
					.toString());
		}



		// Stays null when the provider has no cached fix, and then null is returned.
		Location location = null;

		android.location.Location lastLocation;

		lastLocation = lm.getLastKnownLocation((locationProvider));

		if (lastLocation != null) {

			location = new Location();

			
				// Coordinates and accuracy are stored as their decimal string forms, while the
				// time stays a long.
				location.setLatitude("" + (lastLocation.getLatitude()));

				location.setLongitude("" + lastLocation.getLongitude());

				location.setAccuracy("" + lastLocation.getAccuracy());

				location.setTime(lastLocation.getTime());
			
		}

		return location;

	}


	private class GPSLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(android.location.Location location) {

			if (location != null) {
				locationData.setLatitude("" + location.getLatitude());
				locationData.setLongitude("" + location.getLongitude());
				locationData.setAccuracy("" + location.getAccuracy());
				locationData.setTime(location.getTime());
				Log.d("locationData.getLatitude() ",
						"DATA-->" + locationData.getLatitude());
				Log.d("provider", " " + provider);
				// The observer is called directly rather than through notifyObservers.
				observer.update(GPSLocationManager.this, locationData);
			}

		}

		/**
		 * Provider and status events are ignored; only fixes are forwarded.
		 */
		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}


}
