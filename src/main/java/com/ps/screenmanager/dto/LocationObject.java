/*
 * Plain holder for one place in the check-in results; its coordinates stay text, and the distance
 * is the only numeric field.
 */
package com.ps.screenmanager.dto;

/**
 * One place from the check-in search, with its distance in metres from the user.
 */
public class LocationObject {

	private String id;
	private String name;
	private String types;
	private String latitude;
	private String longitude;
	private String vicinity;
	/**
	 * Boxed, so it reads null until setDistance is called; unboxing an unset distance throws
	 * NullPointerException.
	 */
	private Float distance;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setlongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public Float getDistance() {
		return distance;
	}

	/**
	 * Takes a primitive float, so once a distance is set it can never be put back to null.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

}
