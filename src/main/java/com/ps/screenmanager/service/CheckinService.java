/*
 * Declares the check-in flow: fetch survey categories, look up nearby places, then post the chosen
 * place as a check-in. No method returns a value; each hands its outcome to the Observer it is
 * given, and a CheckinData object carries state between the steps.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.CheckinData;
import com.ps.screenmanager.dto.LocationObject;

import java.util.Observer;

public interface CheckinService {

	
	/**
	 * This service method is used to retrieve the survey category details
	 * from the mportal server.
	 * 
	 * @param con
	 * @param observer
	 */
	void retrieveCategory(Context con,Observer observer);
	
	/**
	 * This service method is used to retrieve the nearby locations
	 * from the google places server
	 * 
	 * @param res
	 * @param obverser
	 */
	void retrieveNearByLocation(CheckinData res,Observer obverser);
	
	
	/**
	 * This service method is used to send the checkin survey details
	 * to the mportal server
	 * 
	 * @param res
	 * @param con
	 * @param locObj
	 * @param obverser
	 */
 void retrieveCheckinSurveyDetails(CheckinData res,Context con,LocationObject locObj,Observer obverser);
	
	

	
}
