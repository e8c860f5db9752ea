/*
 * Plain holder for one check-in search. The caller sets the position and categories before asking,
 * and the reply fills the status, the paging tokens and the place list. No setter checks or
 * derives anything, so a missing value stays null, or 0.0 for the coordinates.
 */
package com.ps.screenmanager.dto;

import java.util.ArrayList;

/**
 * The check-in search: the user's position, the categories and paging of the places search and
 * the places found.
 */
public class CheckinData {

	private boolean success;
	private String message;
	private String categorys;
	private String postData;
	private String nextPageToken;
	private String previousPageToken;
	/**
	 * A double defaults to 0.0, which is a real position on the equator, so an unset fix cannot be
	 * told apart from one at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The getter hands out the stored list itself, not a copy, so a caller's changes to it show
	 * here.
	 */
	private ArrayList<LocationObject> locationObjects;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}

	public void setPreviousPageToken(String previousPageToken) {
		this.previousPageToken = previousPageToken;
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

	public ArrayList<LocationObject> getLocationObjects() {
		return locationObjects;
	}

	public void setLocationObjects(ArrayList<LocationObject> locationObjects) {
		this.locationObjects = locationObjects;
	}

}
