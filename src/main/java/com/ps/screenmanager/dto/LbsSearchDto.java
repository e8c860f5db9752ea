/*
 * Plain holder for one map search result; nothing is checked, so unset text is null and unset
 * coordinates are 0.0.
 */
package com.ps.screenmanager.dto;

/**
 * One location-based survey found by the map search.
 */
public class LbsSearchDto {

	private String subject;
	/**
	 * Text, not a number; nothing here parses it.
	 */
	private String incentives;
	private double latitude;
	private double longitude;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIncentives() {
		return incentives;
	}

	public void setIncentives(String incentives) {
		this.incentives = incentives;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
