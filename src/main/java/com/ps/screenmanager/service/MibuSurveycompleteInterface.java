/*
 * Callback told when a survey has been completed.
 */
package com.ps.screenmanager.service;

public interface MibuSurveycompleteInterface {
	public  void onSurveyComplition();
}
