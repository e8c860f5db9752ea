/*
 * Wraps two mportal requests about survey location. isSurveyGeofenced hands its inputs to a
 * GeoFencedTask and waits for the string reply. surveyLocationUpdation builds its payload inline
 * and posts it through the ApiCalls instance on the calling thread, discarding the response.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.network.ApiCalls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckGeofencedSurveyService {

	private ApiCalls apiCalls ;
	
	public CheckGeofencedSurveyService(Context con){
		apiCalls = new ApiCalls(con);
	}
	
	public String isSurveyGeofenced(String latitude, String panelistID, String surveyId, String longitude ) throws ExecutionException, InterruptedException {
		
		// get() blocks the calling thread until doInBackground returns. A new task is built on
		// each call because an AsyncTask instance can execute only once.
		return new GeoFencedTask(latitude,panelistID,surveyId,longitude).execute().get();
	}
	
	public void surveyLocationUpdation(String seskey, String surveyId,
			String surveyType, String surveyName,
			String userEmail, String userIdentifier,
			String userLat, String userLong) {
		
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// Only surveyName and userEmail pass through JSONObject.quote, which escapes them and adds
		// the quotes; a null there becomes "null" through String.valueOf. The other values are
		// placed between literal quotes without escaping.
		String strval = "\"seskey\":\""
				+ seskey + "\",\"surveyId\":\""
				+ surveyId
				+ "\",\"surveyType\":\""
				+ surveyType
				+ "\",\"surveyName\":"
				+ JSONObject.quote(String.valueOf(surveyName))
				+ ",\"userEmail\":"
				+ JSONObject.quote(String.valueOf(userEmail))
				+ ",\"userIdentifier\":\""
				+ userIdentifier
				+ "\",\"userLat\":\""
				+ userLat
				+ "\",\"userLong\":\""
				+ userLong
				+ "\"";
		String dataValue = "{\"postvalues\":{" + strval + "}}";
		
		data.add(new BasicNameValuePair("data", dataValue));
		
		apiCalls.Apicallmethod("surveyLocationUpdation", "mportal_server", data);
	}
		
}
