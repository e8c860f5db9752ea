/*
 * Carries one survey through the location checks on a single object. The caller sets the survey
 * fields and the Location, and the reply to the checks fills responseStatus and responseMessage.
 */
package com.ps.screenmanager.dto;

import com.ps.screenmanager.util.Location;

/**
 * A survey about to be taken, with the user's location, and the server's reply to the location
 * checks.
 */
public class TakeSurveyData {

	/**
	 * The app's own Location from util, not android.location.Location; its coordinates are
	 * Strings.
	 */
	private Location location;
	private String surveyId;
	private String surveyType;
	private String surveyName;
	/**
	 * Defaults to false, so a survey reads as not location-based until a caller sets it.
	 */
	private boolean locationSurvey;
	/**
	 * Defaults to false until the reply to the checks sets it.
	 */
	private boolean responseStatus;
	private String responseMessage;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyType() {
		return surveyType;
	}

	public void setSurveyType(String surveyType) {
		this.surveyType = surveyType;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	public boolean isLocationSurvey() {
		return locationSurvey;
	}

	public void setLocationSurvey(boolean locationSurvey) {
		this.locationSurvey = locationSurvey;
	}

	public boolean isResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

}
