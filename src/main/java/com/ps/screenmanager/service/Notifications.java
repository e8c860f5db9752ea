/*
 * Keeps the dashboard's unread counts in two static fields, shared by every instance, and asks the
 * server to reset its counts. Both public calls go through updateNotificationCount and differ only
 * in the API method and the type string they send.
 */
package com.ps.screenmanager.service;

import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the unread survey and message counts the dashboard last received, and tells the server
 * that the user has seen them so it resets its count. The calls block, so they run off the UI
 * thread.
 */
public class Notifications {

	public static int lbscount;
	public static int Messagecount;

	public void callUpdatenotificationlbs() {
		updateNotificationCount(AppConstants.notificationUpdateLbsurvey, "lbs");
	}

	public void callUpdatenotificationmessage() {
		updateNotificationCount(AppConstants.notificationUpdateMessage, "message");
	}

	/**
	 * Sends {"postvalues":{"seskey":..,"device_type":"2","type":..}}; the reply is only logged.
	 */
	private void updateNotificationCount(String methodName, String type) {
		// Reads the session key fresh from preferences on each call, so a new login is picked up
		// without creating a new object.
		PreferencesUtil preferencesUtil = new PreferencesUtil(IdeaShiftersApplication.getAppContext());
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("seskey", preferencesUtil.retrieveDataFromPref(AppConstants.MPORTAL_SESKEY));
			jsonObj.put("device_type", AppConstants.DEVICE_TYPE);
			jsonObj.put("type", type);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Same envelope as ReferContacts: the JSON is wrapped in postvalues and sent as the
			// single form field "data".
			data.add(new BasicNameValuePair("data", "{\"postvalues\":" + jsonObj.toString() + "}"));
			String responseString = new ApiCalls(IdeaShiftersApplication.getAppContext())
					.Apicallmethod(methodName, AppConstants.MPORTAL_SERVER, data);
			// The reply is not parsed, so a refused update is neither detected nor retried.
			Log.d("Notifications", type + " count update: " + responseString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
