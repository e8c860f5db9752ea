/*
 * Background task that posts a geofence check for one survey and returns the server's reply as its
 * result. The inputs are fixed in the constructor, and ApiCalls is built with the application-wide
 * context, so doInBackground ignores its varargs.
 */
package com.ps.screenmanager.service;

import android.os.AsyncTask;

import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class GeoFencedTask extends AsyncTask<String, Integer, String> {

	private ApiCalls apiCalls ;
	
	String latitude ; 
	String panelistID ;
	String surveyId ;
	String longitude ;
	
	public GeoFencedTask( String latitude, String panelistID, String surveyId, String longitude ){
		
		this.latitude = latitude ;
		this.panelistID = panelistID ;
		this.surveyId = surveyId ;
		this.longitude = longitude;
		
		this.apiCalls = new ApiCalls(IdeaShiftersApplication.getAppContext());
	}
	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// panelistID is sent under the seskey key. All four values sit between literal quotes
		// without escaping, giving e.g. {"postvalues":{"latitude":"12.5","seskey":"p1",...}}.
		String strval = "\"latitude\":\""+latitude+"\",\"seskey\":\""+panelistID+"\",\"surveyId\":\""+surveyId+"\",\"longitude\":\""+longitude+"\"";
		String dataValue = "{\"postvalues\":{"+strval+"}}";
		
		data.add(new BasicNameValuePair("data", dataValue));
		
		return apiCalls.Apicallmethod("checkGeofencedSurvey", "mportal_server", data);
	}
	
}
