/*
 * Fetches the registration page address with one blocking ApiCalls request to the panel server,
 * sending only a fixed mobile flag. No session or user data is needed.
 */
package com.ps.screenmanager.service;

import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the panel server for the registration page's URL. The call blocks, so it runs off the UI
 * thread.
 */
public class SignUpService {

	/**
	 * Returns the "url" of a successful reply, or null when the server gives none.
	 */
	public String signUpMethod() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// A fixed body; there is no postvalues wrapper and no session key.
		data.add(new BasicNameValuePair("data", "{\"mobile\":true}"));
		String responseString = new ApiCalls(IdeaShiftersApplication.getAppContext())
				.Apicallmethod(AppConstants.signupUrl, AppConstants.KINESIS_SERVER, data);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject.getBoolean("success")) {
				return jsonObject.getString("url");
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks success or url, ends here and gives null, so
			// callers must check for null before using the result.
			Log.d("SignUpService", "No registration URL in " + responseString);
		}
		return null;
	}
}
