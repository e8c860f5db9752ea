/*
 * Checks whether the device can give a location at all, and can open the system location settings.
 */
package com.ps.screenmanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.ps.screenmanager.AppConstants;

public class GPSUtilityAgent {

	private Context context;
	private LocationManager locManager = null;

	public GPSUtilityAgent( Context context) {
		this.context = context;
		this.locManager = (LocationManager) context
				.getSystemService(Context. LOCATION_SERVICE );
	}

	public Boolean checkGpsStatus() {
		// False only when both the GPS and network providers are off; either one being on counts
		// as available.
		if (!locManager.isProviderEnabled(LocationManager. GPS_PROVIDER )
				&& !locManager
						.isProviderEnabled(LocationManager. NETWORK_PROVIDER )) {
			return false;
		} else {
			return true;
		}
	}

	private void showGpsOptions() {
		// The context must be an Activity for this cast; the result comes back under
		// REQUEST_CODE_GPS.
		Intent gpsOptionsIntent = new Intent(
				Settings. ACTION_LOCATION_SOURCE_SETTINGS );
		((Activity) context).startActivityForResult(gpsOptionsIntent, AppConstants.REQUEST_CODE_GPS);
	}

}
