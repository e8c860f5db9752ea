/*
 * Gets one location for a caller by listening to the GPS and network providers at once, waiting a
 * fixed time, then reporting the best fix found on the UI thread. Two GPSLocationManager instances
 * feed the volatile gpsLocation and ntwrkLocation fields, which a background thread reads after
 * the wait. A GPS fix wins over a network fix, and the cached last-known fixes are the fallback.
 * The listeners stay registered after the result is sent, until unRegisterListeners is called.
 */
package com.ps.screenmanager.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;

import com.ps.screenmanager.AppConstants;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class GPSLocationService extends Observable {

	private Thread locationThread;
	private Activity activity;
	private Context context;
	private GPSUtilityAgent gpsUtilityAgent;
	GPSLocationManager gpsLocationManager;
	GPSLocationManager networkLocationManager;
	private volatile Location gpsLocation;
	private volatile Location ntwrkLocation;

	private File logFile;
	private Observer observer;

	public void getUserLocation(Activity act, Location location,
			Observer inObserver) {
		
		try { 
			activity = act;
			context = location.getContext();
			logFile = new File(Environment.getExternalStorageDirectory(), "log.txt");

			gpsUtilityAgent = new GPSUtilityAgent(context);
			gpsLocationManager = new GPSLocationManager();
			networkLocationManager = new GPSLocationManager();
			// True when either provider is on. If both are off, the observer at once gets a
			// Location marked provider-disabled, on the calling thread.
			if (gpsUtilityAgent.checkGpsStatus()) {
				// Clears fixes left over from an earlier request, so the wait reports only new
				// ones.
				gpsLocation = null;
				ntwrkLocation = null;

				Location gpsLoc = new Location();
				gpsLoc.setContext(location.getContext());
				gpsLoc.setProvider(LocationManager.GPS_PROVIDER);

				Location ntwrkLoc = new Location();
				ntwrkLoc.setContext(location.getContext());
				ntwrkLoc.setProvider(LocationManager.NETWORK_PROVIDER);

				registerManagerGPS(gpsLocationManager, gpsLoc, inObserver);
				registerManagerNtwrk(networkLocationManager, ntwrkLoc,
						inObserver);

				createAndRunLocationThread(inObserver);

			} else {
				Location rejectedResult = new Location();
				rejectedResult.setProviderDisabled(true);
				inObserver.update(this, rejectedResult);
				clearChanged();
				deleteObservers();
			}
		}
		
	
		 catch (Exception e) {
		
			Log.d("Exception", " GPSLocationService  ----------------> " + e);
			
		}
		
	}

	/**
	 * registers to gps location
	 * 
	 * @param locationMgr
	 * @param loc
	 * @param observer
	 */
	private void registerManagerGPS(GPSLocationManager locationMgr,
			Location loc, Observer observer) {

		locationMgr.registerLocationManager(loc, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// Stores the manager's shared Location, which later fixes overwrite in place.
				gpsLocation = (Location) data;
			}
		});
	}

	/**
	 * registers to network location
	 * 
	 * @param locationMgr
	 * @param loc
	 * @param observer
	 */
	private void registerManagerNtwrk(GPSLocationManager locationMgr,
			Location loc, Observer observer) {

		locationMgr.registerLocationManager(loc, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				ntwrkLocation = (Location) data;
			}
		});
	}

	/**
	 * Updating locationManager after receiving location
	 * 
	 * @param observer
	 */
	private void createAndRunLocationThread(final Observer observer) {
		locationThread = new Thread() {

			public void run() {
				try {
					synchronized (this) {
						// The caller's answer always comes after this wait; an interrupt cuts the
						// wait short, but the finally block still reports.
						Thread.sleep(AppConstants.LOCATION_WAIT_TIME);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Reported fields are cleared so a later run does not reuse them. If no fix
					// arrived, the result of getLastKnownLocation is sent, and that result may be
					// null.
					if (gpsLocation != null) {
						updateResult(observer, gpsLocation);
						gpsLocation = null;
					} else if (ntwrkLocation != null) {
						updateResult(observer, ntwrkLocation);
						ntwrkLocation = null;
					} else {
						updateResult(observer, getLastKnownLocation());
					}
				}
			}
		};

		locationThread.start();
	}

	/**
	 * Passing location to observer
	 * 
	 * @param observer
	 * @param location
	 */
	private void updateResult(final Observer observer,
			final Location location) {
		// runOnUiThread lets observers touch views; this needs the activity stored by
		// getUserLocation.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				observer.update(GPSLocationService.this, location);
			}
		});
	}

	/**
	 * get last known location
	 * 
	 * @return the most recent of the gps and network locations
	 */
	public Location getLastKnownLocation() {
		// Each manager reads its context from its registration, so this needs getUserLocation to
		// have registered both managers.
		Location gpsLoc = gpsLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location ntwrkLoc = networkLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// comparing the last of time of two loc & return updated one

		if (gpsLoc != null && ntwrkLoc != null) {
			// The newer fix wins, and a tie goes to network: GPS at time 5000 and network at 5000
			// returns network. If both are null, null is returned.
			if (gpsLoc.getTime() > ntwrkLoc.getTime()) {
				return gpsLoc;
			} else {
				return ntwrkLoc;
			}

		} else if (gpsLoc == null) {
			return ntwrkLoc;

		} else {
			return gpsLoc;
		}

	}

	/**
	 * Unregisters and clears listener
	 */
	public void unRegisterListeners() {
		try {
			// Any exception, such as one from managers that were never registered, is logged and
			// swallowed, and the steps after it are skipped.
			gpsLocationManager.unRegisterListener();
			networkLocationManager.unRegisterListener();
			clearChanged();
			deleteObservers();
		} catch (Exception e) {
			Log.d("Exception ", "GPSLocationService  unRegisterListeners " + e);
		}

	}
}
