/*
 * Has no fields or behaviour; its one constructor only calls Object's constructor.
 */
package com.ps.screenmanager.view;

public class MyLocationBasedSurvey{
	
	public MyLocationBasedSurvey() {
		super();
				
	}}
