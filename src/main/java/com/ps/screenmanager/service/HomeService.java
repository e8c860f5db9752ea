package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.util.Location;

import java.util.Observer;

/**
 * This Service interface contains all the client side business functionalities
 * which are used by the activities
 * 
 */
public interface HomeService {	

	/**
	 * This Service method is used to retrieve the values of the user which has
	 * signed into the application.
	 * 
	 * @param location
	 * @param con
	 * @param observer
	 */
	public void home(Location location, Context con, Observer observer);
	
	/**
	 * This service method is called to perform back end logout actions with the mportal service
	 * 
	 * @param con
	 * @param observer
	 */
	public void mportalLogout(Context con, Observer observer);
	
	/**
	 * This service method is called to perform back end logout actions with kinesis service
	 * 
	 * @param con
	 * @param observer
	 */
	public void kinesisLogout(Context con, Observer observer);
	
	/**
	 * This service method is used to update the mportal and kinesis servers
	 * with the latest location of the user.
	 * 
	 * @param location
	 * @param con
	 * @param observer
	 */
	public void updateLocation(Location location,Context con, Observer observer);

}
