/*
 * Plain holder that carries a location request and its fix through the app. Coordinates and
 * accuracy are Strings, so any arithmetic on them needs parsing, while time is a long in
 * milliseconds. An Activity passed in as the Context is kept for as long as this object lives.
 */
package com.ps.screenmanager.util;

import android.content.Context;

/**
 * A position fix as the app passes it around: coordinates and accuracy as text, the fix time in
 * milliseconds, the provider asked for, the Context to ask with, and whether location is switched
 * off.
 */
public class Location {

	private String latitude;
	private String longitude;
	private String accuracy;
	private long time;
	private String provider;
	private Context context;
	/**
	 * Defaults to false, so a new object reads as location being switched on until someone sets
	 * it.
	 */
	private boolean providerDisabled;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isProviderDisabled() {
		return providerDisabled;
	}

	public void setProviderDisabled(boolean providerDisabled) {
		this.providerDisabled = providerDisabled;
	}
}
