/*
 * Contract for the two location calls on a survey: a geofence check and a location update. Both
 * report asynchronously through the Observer.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.TakeSurveyData;

import java.util.Observer;

public interface TakeSurveyService {
	
	public void retrieveGeofencingStatus(TakeSurveyData takeSurveyData,Context context, final Observer observer);
	public void updateSurveyLocationDetails(TakeSurveyData takeSurveyData,Context context, final Observer observer);
	
	

}
